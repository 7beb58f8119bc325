/*
 * Turns library callbacks into DownloadInfo events on the default EventBus and hands each one to
 * the notification processor. Every handler first looks up the task's saved record, and returns
 * without publishing or touching the notification when there is none. Each event carries the id,
 * the URL and the task's resumable flag in completed. It adds whatever byte counts, speed,
 * progress or path that callback supplies, plus a STATUS_ value fixed for each handler.
 */
package com.priverel.iam.mfa.android.app.helper.download;

import android.content.Context;

import cn.finalteam.filedownloaderfinal.FileDownloaderModel;

import org.greenrobot.eventbus.EventBus;

class DownloadProgressProcessor extends DownloadCallbackProcessor {

    /**
     * Owns the shared download notification and uses the same context as this processor.
     */
    private DownloadNotificationProcessor notificationProcessor;

    public DownloadProgressProcessor(Context context) {
        super(context);
        notificationProcessor = new DownloadNotificationProcessor(context);
    }

    public void onStart(FileDownloaderModel task, long soFarBytes, long totalBytes, int progress) {
        DownloadRecordStore.DownloadRecord record = findRecord(task.getId());
        // Records are removed when the result processor deletes a task, so callbacks for that id
        // are dropped from then on.
        if (record == null) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.id = task.getId();
        downloadInfo.url = task.getUrl();
        // completed mirrors the task's resumable flag, not whether all bytes are downloaded.
        downloadInfo.completed = task.isResumable();
        downloadInfo.bytesDone = soFarBytes;
        downloadInfo.bytesTotal = totalBytes;
        downloadInfo.progress = progress;
        // Start is published as STATUS_WAITING; STATUS_DOWNLOADING first appears with onProgress.
        downloadInfo.status = DownloadManager.STATUS_WAITING;
        publish(downloadInfo);
        notificationProcessor.onStart(task, soFarBytes, totalBytes, progress);
    }

    public void onWait(FileDownloaderModel task) {
        DownloadRecordStore.DownloadRecord record = findRecord(task.getId());
        if (record == null) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.id = task.getId();
        downloadInfo.url = task.getUrl();
        downloadInfo.completed = task.isResumable();
        // No byte counts are passed on wait, so those fields stay 0.
        downloadInfo.status = DownloadManager.STATUS_WAITING;
        publish(downloadInfo);
        notificationProcessor.onWait(task);
    }

    public void onProgress(FileDownloaderModel task, long soFarBytes, long totalBytes, long speed, int progress) {
        DownloadRecordStore.DownloadRecord record = findRecord(task.getId());
        if (record == null) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.id = task.getId();
        downloadInfo.url = task.getUrl();
        downloadInfo.completed = task.isResumable();
        downloadInfo.bytesDone = soFarBytes;
        downloadInfo.bytesTotal = totalBytes;
        // Only onProgress fills speed.
        downloadInfo.speed = speed;
        downloadInfo.progress = progress;
        downloadInfo.status = DownloadManager.STATUS_DOWNLOADING;
        publish(downloadInfo);
        notificationProcessor.onProgress(task, soFarBytes, totalBytes, speed, progress);
    }

    public void onPause(FileDownloaderModel task, long soFarBytes, long totalBytes, int progress) {
        DownloadRecordStore.DownloadRecord record = findRecord(task.getId());
        if (record == null) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.id = task.getId();
        downloadInfo.url = task.getUrl();
        downloadInfo.completed = task.isResumable();
        downloadInfo.bytesDone = soFarBytes;
        downloadInfo.bytesTotal = totalBytes;
        downloadInfo.progress = progress;
        downloadInfo.status = DownloadManager.STATUS_PAUSED;
        publish(downloadInfo);
        notificationProcessor.onPause(task, soFarBytes, totalBytes, progress);
    }

    public void onStop(FileDownloaderModel task, long soFarBytes, long totalBytes, int progress) {
        DownloadRecordStore.DownloadRecord record = findRecord(task.getId());
        if (record == null) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.id = task.getId();
        downloadInfo.url = task.getUrl();
        downloadInfo.completed = task.isResumable();
        downloadInfo.bytesDone = soFarBytes;
        downloadInfo.bytesTotal = totalBytes;
        downloadInfo.progress = progress;
        downloadInfo.status = DownloadManager.STATUS_STOPPED;
        publish(downloadInfo);
        notificationProcessor.onStop(task, soFarBytes, totalBytes, progress);
    }

    public void onFinish(FileDownloaderModel task, String path) {
        DownloadRecordStore.DownloadRecord record = findRecord(task.getId());
        if (record == null) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.id = task.getId();
        downloadInfo.url = task.getUrl();
        downloadInfo.completed = task.isResumable();
        // Only onFinish fills path, with the absolute path reported by the library.
        downloadInfo.path = path;
        downloadInfo.status = DownloadManager.STATUS_FINISHED;
        publish(downloadInfo);
        notificationProcessor.onFinish(task, path);
    }

    public void onError(FileDownloaderModel task, Throwable e) {
        DownloadRecordStore.DownloadRecord record = findRecord(task.getId());
        if (record == null) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.id = task.getId();
        downloadInfo.url = task.getUrl();
        downloadInfo.completed = task.isResumable();
        // Errors publish STATUS_FAILED, the same value that cancellation uses.
        downloadInfo.status = DownloadManager.STATUS_FAILED;
        publish(downloadInfo);
        notificationProcessor.onError(task, e);
    }

    public void onCancel(FileDownloaderModel task) {
        DownloadRecordStore.DownloadRecord record = findRecord(task.getId());
        if (record == null) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.id = task.getId();
        downloadInfo.url = task.getUrl();
        downloadInfo.completed = task.isResumable();
        downloadInfo.status = DownloadManager.STATUS_FAILED;
        publish(downloadInfo);
        // Unlike onError, a cancel removes the notification instead of refreshing it.
        notificationProcessor.cancelNotification();
    }

    /**
     * Posts to the default EventBus; subscribers get events for all tasks and tell them apart by
     * id or url.
     */
    private void publish(DownloadInfo downloadInfo) {
        EventBus.getDefault().post(downloadInfo);
    }

    @Override
    public void release() {
        notificationProcessor.clearNotification();
    }

}
