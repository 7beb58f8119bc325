// Stand-in for filedownloaderfinal (cn.finalteam.filedownloaderfinal): the callbacks of one task,
// delivered on the main thread.
package cn.finalteam.filedownloaderfinal;

public abstract class FileDownloaderCallback {

    public abstract void onStart(int downloadId, long soFarBytes, long totalBytes, int preProgress);

    public abstract void onWait(int downloadId);

    public abstract void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress);

    public abstract void onPause(int downloadId, long soFarBytes, long totalBytes, int progress);

    public abstract void onStop(int downloadId, long soFarBytes, long totalBytes, int progress);

    public abstract void onFinish(int downloadId, String path);

    public abstract void onError(int downloadId, Throwable throwable);

    public abstract void onCancel(int downloadId);
}
