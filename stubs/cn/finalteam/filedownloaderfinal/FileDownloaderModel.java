// Stand-in for filedownloaderfinal (cn.finalteam.filedownloaderfinal): one download task. The
// status values are those of the app's DownloadManager (1 waiting ... 6 failed; 0 not started).
package cn.finalteam.filedownloaderfinal;

public class FileDownloaderModel {

    private int id;
    private String url;
    private String path;
    private String fileName;
    private String userId;
    private String extraKey;
    private String checksum;
    private boolean resumable;
    private volatile int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtraKey() {
        return extraKey;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
