/*
 * Mutable input to DownloadManager.startDownload. toTask copies url, fileName, id, userId,
 * checksum and resumable into the library model, while packageName goes only into the saved record
 * that lets an install broadcast find and delete the task. An empty checksum skips the file check
 * after download, and resumable decides whether finishing waits for AppHelper.logoutThen.
 */
package com.priverel.iam.mfa.android.app.helper.download;

public class DownloadRequest {

    private String url;         // 远程文件URL
    private String fileName;    // 保存在本地的文件名
    /**
     * Becomes the library task id, so records and callbacks are keyed by it.
     */
    private int id;             // 当前请求id
    private String packageName; // APP包名
    private String userId;      // 请求用户id
    private String checksum;    // 文件校验值
    private boolean resumable;  // 是否支持断点续传

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
