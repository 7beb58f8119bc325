/*
 * Singleton front end over the third-party DownloaderManager. It turns DownloadRequest objects
 * into library tasks, starts them with one shared FileDownloaderCallback, and sends every callback
 * to a progress processor (events and notification) and a result processor (checksum, install,
 * cleanup). init must run first, because the static appContext is captured when getInstance builds
 * the processors. resumeDownloads restarts the current user's tasks and registers a
 * package-install receiver, which stop later unregisters. A DownloadRecordStore record keyed by
 * package name links a task id to the app it installs, so an install broadcast can remove the
 * matching task.
 */
package com.priverel.iam.mfa.android.app.helper.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import cn.finalteam.filedownloaderfinal.DownloaderManagerConfiguration;
import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderCallback;
import cn.finalteam.filedownloaderfinal.FileDownloaderModel;

import com.daltalix.sdk.core.logger.Logger;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DownloadManager {

    /**
     * Set only by init; read when the singleton's processors are built and when the package
     * receiver is registered or unregistered.
     */
    private static Context appContext;

    /**
     * These values are also compared with the status from DownloaderManager.getDownloadStatus in startDownload and
     * getDownloadInfo, so they must agree with it.
     */
    public final static int STATUS_WAITING = 1;             // 下载等待
    public final static int STATUS_DOWNLOADING = 2;         // 下载中
    public final static int STATUS_PAUSED = 3;              // 下载暂停
    public final static int STATUS_STOPPED = 4;             // 下载停止
    public final static int STATUS_FINISHED = 5;            // 下载完成
    public final static int STATUS_FAILED = 6;              // 下载失败

    /**
     * One listener shared by every started task. Each callback looks the task up by id, ignores
     * ids the library does not return, stamps the matching STATUS_ value on the model, then
     * forwards to the processors.
     */
    private FileDownloaderCallback listener = new FileDownloaderCallback() {
        @Override
        public void onStart(int id, long soFarBytes, long totalBytes, int percent) {
            FileDownloaderModel task = getTaskById(id);
            if (task != null) {
                Logger.d(String.format("download: callback: %s onStart()...", task.getFileName()));
                progressProcessor.onStart(task, soFarBytes, totalBytes, percent);
            }
        }

        @Override
        public void onWait(int id) {
            FileDownloaderModel task = getTaskById(id);
            if (task != null) {
                task.setStatus(STATUS_WAITING);
                Logger.d(String.format("download: callback: %s onWait()...", task.getFileName()));
                progressProcessor.onWait(task);
            }
        }

        @Override
        public void onProgress(int id, long soFarBytes, long totalBytes, long speed, int percent) {
            FileDownloaderModel task = getTaskById(id);
            if (task != null) {
                task.setStatus(STATUS_DOWNLOADING);
                Logger.d(String.format("download: callback: %s onProgress()..., progress is: %d", task.getFileName(), percent));
                progressProcessor.onProgress(task, soFarBytes, totalBytes, speed, percent);
            }
        }

        @Override
        public void onPause(int id, long soFarBytes, long totalBytes, int percent) {
            FileDownloaderModel task = getTaskById(id);
            if (task != null) {
                task.setStatus(STATUS_PAUSED);
                Logger.d(String.format("download: callback: %s onPause()...", task.getFileName()));
                progressProcessor.onPause(task, soFarBytes, totalBytes, percent);
            }
        }

        @Override
        public void onStop(int id, long soFarBytes, long totalBytes, int percent) {
            FileDownloaderModel task = getTaskById(id);
            if (task != null) {
                task.setStatus(STATUS_STOPPED);
                Logger.d(String.format("download: callback: %s onStop()...", task.getFileName()));
                // A stop is reported as progress and then handled as a failure, so the result
                // processor deletes the task and its record and shows the failure toast.
                progressProcessor.onStop(task, soFarBytes, totalBytes, percent);
                resultProcessor.onFailed(task);
            }
        }

        @Override
        public void onFinish(int id, String absolutePath) {
            FileDownloaderModel task = getTaskById(id);
            if (task != null) {
                task.setStatus(STATUS_FINISHED);
                Logger.d(String.format("download: callback: %s onFinish()...", task.getFileName()));
                // Progress is published before the result processor verifies and installs the
                // file.
                progressProcessor.onFinish(task, absolutePath);
                resultProcessor.onFinish(task, absolutePath);
            }
        }

        @Override
        public void onError(int id, Throwable e) {
            FileDownloaderModel task = getTaskById(id);
            if (task != null) {
                task.setStatus(STATUS_FAILED);
                Logger.d(String.format("download: callback: %s onError()...", task.getFileName()));
                progressProcessor.onError(task, e);
                resultProcessor.onError(task, e);
            }
        }

        @Override
        public void onCancel(int id) {
            FileDownloaderModel task = getTaskById(id);
            if (task != null) {
                // Cancellation reuses STATUS_FAILED; no separate cancelled status exists.
                task.setStatus(STATUS_FAILED);
                Logger.d(String.format("download: callback: %s onCancel()...", task.getFileName()));
                progressProcessor.onCancel(task);
                resultProcessor.onCancel(task);
            }
        }
    };

    /**
     * Listens for package installs; it is registered in resumeDownloads and unregistered in stop.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    onPackageAdded(intent);
                    break;
            }
        }

        // Finds the record whose taskKey equals the installed package name, which startDownload
        // saved from the request, and deletes that task and its record.
        private void onPackageAdded(Intent intent) {
            // 应用安装后删除对应的下载任务
            DownloadRecordStore.DownloadRecord task = DownloadRecordStore.findRecordByKey(getPackageNameFromIntent(intent));
            if (task != null) {
                resultProcessor.removeTask(task.id);
            }
        }

        private String getPackageNameFromIntent(Intent intent) {
            String packageName = intent.getDataString();
            // Data strings look like package:com.example.app, so the prefix is stripped to leave
            // com.example.app, the form stored as taskKey.
            if (packageName.startsWith("package:")) {
                packageName = packageName.replace("package:", "");
            }
            return packageName;
        }
    };

    /**
     * Both processors capture appContext when the singleton is created, which is why init comes
     * before getInstance.
     */
    private DownloadProgressProcessor progressProcessor = new DownloadProgressProcessor(appContext);

    private DownloadResultProcessor resultProcessor = new DownloadResultProcessor(appContext);

    /**
     * Holder idiom: the JVM creates INSTANCE lazily, and only once, on the first getInstance call.
     */
    private static class SingletonHolder {
        static DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {

    }

    public static final DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates the FileDownloader folder under the cache directory chosen by getCacheDirPath. It
     * then configures the library with one retry, a download task size of 2, three progress
     * callbacks per second, and that folder as the store path.
     */
    public static void init(Context context) {
        appContext = context;
        File downloadDir = getDownloadDir(context, "FileDownloader");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        final DownloaderManagerConfiguration.Builder builder = new DownloaderManagerConfiguration.Builder(context)
                .setRetryCount(1)
                .setDownloadTaskSize(2)
                .setProgressCallbacksPerSecond(3)
                .setDownloadStorePath(downloadDir.getAbsolutePath());               // 下载目录
        // Library setup runs on a new thread, so init returns before DownloaderManager has been
        // configured.
        new Thread() { // 在后台线程初始化下载器
            @Override
            public void run() {
                super.run();
                DownloaderManager.getInstance().init(builder.build());
            }
        }.start();
    }

    /**
     * Pauses every library task, then restarts only the tasks that have no extra key and belong to
     * the signed-in user or to no user. For example, with user u1, tasks for u1 and for no user
     * resume, while a task for u2 stays paused.
     */
    public void resumeDownloads() {
        DownloaderManager.getInstance().pauseAllTask();
        // Expects a signed-in session, because the user id is read through the session's user
        // info.
        String userId = ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId();
        List<FileDownloaderModel> tasks = DownloaderManager.getInstance().getAllTask();
        Iterator<FileDownloaderModel> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            FileDownloaderModel task = iterator.next();
            // 保留当前用户的任务或者通用任务
            if ((TextUtils.isEmpty(task.getUserId()) || task.getUserId().equals(userId)) && TextUtils.isEmpty(task.getExtraKey())) {
                continue;
            }
            // 其他任务不恢复
            else {
                // Dropping a task from this list only keeps it from being restarted below; it
                // stays in the library, paused.
                iterator.remove();
            }
        }
        for (final FileDownloaderModel task : tasks) {
            // Each kept task is paused before startTask, the same pause-then-start order that
            // startDownload uses.
            DownloaderManager.getInstance().pauseTask(task.getId());
            DownloaderManager.getInstance().startTask(task.getId(), listener);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // The filter limits the receiver to ACTION_PACKAGE_ADDED broadcasts with the package data
        // scheme.
        appContext.registerReceiver(packageReceiver, filter);
    }

    /**
     * All steps share one try block, so the first exception skips the rest and is only logged.
     * unregisterReceiver throws if the receiver was never registered.
     */
    public void stop() {
        try {
            appContext.unregisterReceiver(packageReceiver);
            DownloaderManager.getInstance().onDestroy();
            resultProcessor.release();
            progressProcessor.release();
        } catch (Exception e) {
            Logger.p("fail to stop download processor", e);
        }
    }

    /**
     * Adds the task to the library and keeps the model the library returns for that id. A finished
     * task goes straight to install, a running one is left alone, and any other status gets a
     * record saved and a restart.
     */
    public void startDownload(DownloadRequest request) {
        FileDownloaderModel task = toTask(request);
        task = DownloaderManager.getInstance().addTask(task);
        // 检查当前任务状态
        int status = DownloaderManager.getInstance().getDownloadStatus(task.getId());
        if (status == STATUS_FINISHED) {
            // 成功下载直接安装
            installDownload(task.getUrl());
            return;
        } else if (status == STATUS_DOWNLOADING) {
            // 正在下载则不处理
            return;
        }
        // 手动刷新进度
        EventBus.getDefault().post(new DownloadInfo());
        DownloaderManager.getInstance().pauseTask(task.getId());
        // 保存下载记录
        DownloadRecordStore.DownloadRecord record = new DownloadRecordStore.DownloadRecord();
        record.id = task.getId();
        record.taskKey = request.getPackageName();
        DownloadRecordStore.saveRecord(record);
        // 开始下载
        DownloaderManager.getInstance().startTask(task.getId(), listener);
    }

    public void cancelDownload(int id) {
        // The cancel callback runs while the task still exists, so getTaskById finds it and the
        // processors publish, toast and delete; then the library is asked to delete the id.
        listener.onCancel(id);
        DownloaderManager.getInstance().deleteTask(id);
    }

    /**
     * Reads live progress, byte counts and status from the library for the task with this URL, or
     * returns null when there is no such task; id, speed and completed keep their defaults.
     */
    public DownloadInfo getDownloadInfo(String url) {
        FileDownloaderModel task = getTaskByUrl(url);
        if (task != null) {
            DownloadInfo info = new DownloadInfo();
            info.url = url;
            info.path = task.getPath();
            info.progress = DownloaderManager.getInstance().getProgress(task.getId());
            info.bytesDone = DownloaderManager.getInstance().getSoFar(task.getId());
            info.bytesTotal = DownloaderManager.getInstance().getTotal(task.getId());
            info.status = DownloaderManager.getInstance().getDownloadStatus(task.getId());
            return info;
        } else {
            return null;
        }
    }

    /**
     * Goes through the result processor's onFinish, so the checksum check and the logout step for
     * resumable tasks run as for a fresh download; an unknown URL does nothing.
     */
    public void installDownload(String url) {
        FileDownloaderModel task = getTaskByUrl(url);
        if (task != null) {
            resultProcessor.onFinish(task, task.getPath());
        }
    }

    /**
     * The notification processor sizes its display from this list.
     */
    List<FileDownloaderModel> getTasks() {
        return DownloaderManager.getInstance().getDownloadingList();
    }

    private FileDownloaderModel getTaskById(int id) {
        return DownloaderManager.getInstance().getTaskById(id);
    }

    private FileDownloaderModel getTaskByUrl(String url) {
        return DownloaderManager.getInstance().getTaskByUrl(url);
    }

    /**
     * Copies request fields into a new library model; packageName is not copied and lives only in
     * the saved record.
     */
    private FileDownloaderModel toTask(DownloadRequest request) {
        FileDownloaderModel task = new FileDownloaderModel();
        task.setUrl(request.getUrl());
        task.setId(request.getId());
        task.setFileName(request.getFileName());
        task.setUserId(request.getUserId());
        task.setChecksum(request.getChecksum());
        task.setResumable(request.isResumable());
        return task;
    }

    /**
     * Reverse mapping; id, checksum and package name are not carried back.
     */
    private DownloadRequest toRequest(FileDownloaderModel task) {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(task.getUrl());
        request.setFileName(task.getFileName());
        request.setUserId(task.getUserId());
        request.setResumable(task.isResumable());
        return request;
    }

    /**
     * Uses the external cache directory when external storage is mounted or is not removable, and
     * otherwise the internal cache directory.
     */
    public static String getCacheDirPath(Context context) {
        String cachePath = context.getCacheDir().getPath();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Appends the folder name between slashes, so dir FileDownloader gives
     * <cache>/FileDownloader/; the File is not created here.
     */
    public static File getDownloadDir(Context context, String dir) {
        String cachePath = getCacheDirPath(context);
        cachePath = cachePath + "/" + dir + "/";
        return new File(cachePath);
    }

}
