/*
 * Keeps one ongoing notification for all downloads under a fixed id. Every progress-type callback
 * goes through updateNotification, which counts the library's downloading list. With no tasks it
 * removes the notification; on first use it builds and shows one; later it repopulates and reshows
 * the same Notification object. With one task the layout shows that task's name, percent and
 * progress bar. With several tasks it shows only a count, and the layout is rebuilt only when that
 * count changes, tracked in lastCount.
 */
package com.priverel.iam.mfa.android.app.helper.download;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import cn.finalteam.filedownloaderfinal.FileDownloaderModel;

import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.helper.utils.NotificationUtils;

class DownloadNotificationProcessor {

    private static final String LOG_TAG = "DownloadNotification";

    private Context context;

    private NotificationUtils notificationUtils;

    /**
     * Task count at the last layout rebuild; populateNotification skips the rebuild when a count
     * above one equals it.
     */
    private int lastCount = 0;

    /**
     * Created on the first update and reused afterwards; removeNotification cancels the shown
     * notification but keeps this object.
     */
    private Notification notification;

    /**
     * Replaced in the constructor by the title color that NotificationUtils reports.
     */
    private int textColor = Color.WHITE;

    /**
     * Every download shares this id, so at most one download notification is shown.
     */
    private static final int NOTIFICATION_ID = 999;

    private static final String NOTIFICATION_TAG = "DownloadNotification";

    public DownloadNotificationProcessor(Context context) {
        this.context = context;
        this.notificationUtils = new NotificationUtils(context);
        this.textColor = notificationUtils.getTitleColor(context);
    }

    public void onStart(FileDownloaderModel task, long soFarBytes, long totalBytes, int progress) {
        updateNotification(task, progress);
    }

    public void onWait(FileDownloaderModel task) {
        updateNotification(task, 0);
    }

    public void onProgress(FileDownloaderModel task, long soFarBytes, long totalBytes, long speed, int progress) {
        updateNotification(task, progress);
    }

    public void onPause(FileDownloaderModel task, long soFarBytes, long totalBytes, int progress) {
        updateNotification(task, progress);
    }

    public void onStop(FileDownloaderModel task, long soFarBytes, long totalBytes, int progress) {
        // 停止时直接关闭通知
        removeNotification();
    }

    public void onFinish(FileDownloaderModel task, String path) {
        updateNotification(task, 100);
    }

    /**
     * Errors still refresh the notification, passing 0 percent.
     */
    public void onError(FileDownloaderModel task, Throwable error) {
        updateNotification(task, 0);
    }

    public void cancelNotification() {
        removeNotification();
    }

    public void clearNotification() {
        removeNotification();
    }

    /**
     * synchronized so that concurrent callbacks cannot interleave the create-or-refresh step. The
     * count comes from DownloadManager's downloading list, not from the task passed in.
     */
    private synchronized void updateNotification(FileDownloaderModel task, int progress) {
        int count = DownloadManager.getInstance().getTasks().size();
        // 没有任务时关闭通知
        if (count == 0) {
            removeNotification();
            return;
        }
        if (notification == null) {
            // Stores whatever NotificationUtils.showNotification returns for the new notification.
            notification = createNotification(NOTIFICATION_ID, task, progress, count);
        } else {
            refreshNotification(NOTIFICATION_ID, task, progress, count);
        }
    }

    private Notification createNotification(int notificationId, FileDownloaderModel task, int progress, int count) {
        Notification notification = notificationUtils.createNotification(NOTIFICATION_TAG, LOG_TAG);
        notification.when = System.currentTimeMillis();
        notification.icon = R.drawable.ic_launcher;
        notification.vibrate = null;
        notification.sound = null;
        // Ongoing keeps the user from swiping it away; only-alert-once suppresses a new alert on
        // each refresh.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
        populateNotification(notification, task, progress, count);
        return notificationUtils.showNotification(notificationId, notification);
    }

    private synchronized void refreshNotification(int notificationId, FileDownloaderModel task, int progress, int count) {
        populateNotification(notification, task, progress, count);
        notificationUtils.showNotification(notificationId, notification);
    }

    private void populateNotification(Notification notification, FileDownloaderModel task, int progress, int count) {
        // 单任务时每次都刷新通知，多任务时任务数量变化才刷新通知
        if (count != 1 && count == lastCount) {
            return;
        }
        // Each rebuild uses a fresh RemoteViews, which fully replaces the previous contentView.
        RemoteViews remoteViews = new RemoteViews(TechApplication.getInstance().getPackageName(), R.layout.notification_download);
        remoteViews.setTextColor(R.id.tv_description, textColor);
        remoteViews.setTextColor(R.id.tv_title, textColor);
        remoteViews.setTextColor(R.id.tv_progress, textColor);
        notification.contentView = remoteViews;
        // 当个个任务时直接显示该任务进度和标题
        if (count == 1) {
            // 点击通知进入当前页面
            Activity activity = TechApplication.getInstance().getTopActivity();
            // Without a top activity, any earlier contentIntent stays on the notification.
            if (activity != null) {
                Intent intent = new Intent(context, TechApplication.getInstance().getTopActivity().getClass());
                // The request code comes from uptime, so each rebuild gets its own PendingIntent
                // instead of matching an older one.
                PendingIntent contentIntent = PendingIntent.getActivity(activity, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = contentIntent;
            }
            // 显示进度
            notification.contentView.setViewVisibility(R.id.tv_description, View.GONE); // 隐藏描述
            notification.contentView.setViewVisibility(R.id.tv_progress, View.VISIBLE); // 显示下载进度
            notification.contentView.setTextViewText(R.id.tv_progress, progress + "%");
            notification.contentView.setViewVisibility(R.id.pBar, View.VISIBLE); // 显示进度条
            // Maximum 100 and determinate, matching the 0 to 100 percent passed by the callbacks.
            notification.contentView.setProgressBar(R.id.pBar, 100, progress, false);
            notification.contentView.setTextViewText(R.id.tv_title, String.format(getString(R.string.msg_downloading), task.getFileName()));
            notification.tickerText = String.format(getString(R.string.msg_download_ticker), task.getFileName());
        } else {
            notification.contentView.setViewVisibility(R.id.tv_description, View.VISIBLE); // 显示描述
            notification.contentView.setViewVisibility(R.id.pBar, View.GONE); // 隐藏进度条
            notification.contentView.setViewVisibility(R.id.tv_progress, View.GONE); // 隐藏下载进度
            // The multi-task text is formatted with the task count, for example 3.
            String description = String.format(getString(R.string.msg_downloading_multi), count);
            notification.contentView.setTextViewText(R.id.tv_title, getString(R.string.app_name));
            notification.contentView.setTextViewText(R.id.tv_description, description);
            notification.tickerText = description;
        }
        lastCount = count;
    }

    /**
     * Does nothing before the first notification has been created.
     */
    private void removeNotification() {
        if (notification != null) {
            notificationUtils.cancelNotification(NOTIFICATION_ID);
        }
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

}
