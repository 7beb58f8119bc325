package com.priverel.iam.mfa.android.app.helper.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import cn.finalteam.filedownloaderfinal.DownloaderManagerConfiguration;
import cn.finalteam.filedownloaderfinal.d;
import cn.finalteam.filedownloaderfinal.f;
import cn.finalteam.filedownloaderfinal.h;

import com.daltalix.sdk.core.logger.Logger;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import org.greenrobot.eventbus.c;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton around the downloader. init must run before the first getInstance, because the
 * processors read appContext when the instance is built.
 */
public class DownloadManager {

    private static Context appContext;

    /**
     * These values are also compared with the status from d.a().l in startDownload and
     * getDownloadInfo, so they must agree with it.
     */
    public final static int STATUS_WAITING = 1;             // 下载等待
    public final static int STATUS_DOWNLOADING = 2;         // 下载中
    public final static int STATUS_PAUSED = 3;              // 下载暂停
    public final static int STATUS_STOPPED = 4;             // 下载停止
    public final static int STATUS_FINISHED = 5;            // 下载完成
    public final static int STATUS_FAILED = 6;              // 下载失败

    /**
     * Every callback looks the task up by id and ignores ids the downloader no longer knows. The
     * status is set on the task before the processors run.
     */
    private f listener = new f() {
        @Override
        public void a(int id, long soFarBytes, long totalBytes, int percent) {
            h task = getTaskById(id);
            if (task != null) {
                Logger.d(String.format("download: callback: %s onStart()...", task.j()));
                progressProcessor.onStart(task, soFarBytes, totalBytes, percent);
            }
        }

        @Override
        public void a(int id) {
            h task = getTaskById(id);
            if (task != null) {
                task.b(STATUS_WAITING);
                Logger.d(String.format("download: callback: %s onWait()...", task.j()));
                progressProcessor.onWait(task);
            }
        }

        @Override
        public void a(int id, long soFarBytes, long totalBytes, long speed, int percent) {
            h task = getTaskById(id);
            if (task != null) {
                task.b(STATUS_DOWNLOADING);
                Logger.d(String.format("download: callback: %s onProgress()..., progress is: %d", task.j(), percent));
                progressProcessor.onProgress(task, soFarBytes, totalBytes, speed, percent);
            }
        }

        @Override
        public void c(int id, long soFarBytes, long totalBytes, int percent) {
            h task = getTaskById(id);
            if (task != null) {
                task.b(STATUS_PAUSED);
                Logger.d(String.format("download: callback: %s onPause()...", task.j()));
                progressProcessor.onPause(task, soFarBytes, totalBytes, percent);
            }
        }

        // Logged as onStop; this also counts as failure. The progress processor must run before
        // the result processor, which deletes the record the progress processor looks up.
        @Override
        public void b(int id, long soFarBytes, long totalBytes, int percent) {
            h task = getTaskById(id);
            if (task != null) {
                task.b(STATUS_STOPPED);
                Logger.d(String.format("download: callback: %s onStop()...", task.j()));
                progressProcessor.onStop(task, soFarBytes, totalBytes, percent);
                resultProcessor.onFailed(task);
            }
        }

        @Override
        public void a(int id, String absolutePath) {
            h task = getTaskById(id);
            if (task != null) {
                task.b(STATUS_FINISHED);
                Logger.d(String.format("download: callback: %s onFinish()...", task.j()));
                progressProcessor.onFinish(task, absolutePath);
                resultProcessor.onFinish(task, absolutePath);
            }
        }

        // Same order as for stop: publish the failure first, then delete the task and its record.
        @Override
        public void a(int id, Throwable e) {
            h task = getTaskById(id);
            if (task != null) {
                task.b(STATUS_FAILED);
                Logger.d(String.format("download: callback: %s onError()...", task.j()));
                progressProcessor.onError(task, e);
                resultProcessor.onError(task, e);
            }
        }

        @Override
        public void b(int id) {
            h task = getTaskById(id);
            if (task != null) {
                task.b(STATUS_FAILED);
                Logger.d(String.format("download: callback: %s onCancel()...", task.j()));
                progressProcessor.onCancel(task);
                resultProcessor.onCancel(task);
            }
        }
    };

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

        // An installed package whose name equals a record's taskKey clears that download.
        private void onPackageAdded(Intent intent) {
            // 应用安装后删除对应的下载任务
            DownloadRecordStore.DownloadRecord task = DownloadRecordStore.findRecordByKey(getPackageNameFromIntent(intent));
            if (task != null) {
                resultProcessor.removeTask(task.id);
            }
        }

        private String getPackageNameFromIntent(Intent intent) {
            // For example "package:com.example.app" becomes "com.example.app".
            String packageName = intent.getDataString();
            if (packageName.startsWith("package:")) {
                packageName = packageName.replace("package:", "");
            }
            return packageName;
        }
    };

    private DownloadProgressProcessor progressProcessor = new DownloadProgressProcessor(appContext);

    private DownloadResultProcessor resultProcessor = new DownloadResultProcessor(appContext);

    private static class SingletonHolder {
        static DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {

    }

    public static final DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void init(Context context) {
        appContext = context;
        // Downloads are stored under <cache dir>/FileDownloader/.
        File downloadDir = getDownloadDir(context, "FileDownloader");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        final DownloaderManagerConfiguration.Builder builder = new DownloaderManagerConfiguration.Builder(context)
                .a(1)
                .b(2)
                .c(3)
                .a(downloadDir.getAbsolutePath());               // 下载目录
        // init returns before this thread finishes, so downloader calls made right after init are
        // not ordered after setup.
        new Thread() { // 在后台线程初始化下载器
            @Override
            public void run() {
                super.run();
                d.a().a(builder.a());
            }
        }.start();
    }

    /**
     * Restarts the current user's tasks and tasks with no user. The package receiver is registered
     * on every call.
     */
    public void resumeDownloads() {
        d.a().b();
        String userId = ServiceLocator.getInstance().getService(UserSession.class).getCurrentUser().getUserId();
        List<h> tasks = d.a().k();
        Iterator<h> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            h task = iterator.next();
            // 保留当前用户的任务或者通用任务
            if ((TextUtils.isEmpty(task.d()) || task.d().equals(userId)) && TextUtils.isEmpty(task.e())) {
                continue;
            }
            // 其他任务不恢复
            else {
                iterator.remove();
            }
        }
        for (final h task : tasks) {
            d.a().a(task.a());
            d.a().b(task.a(), listener);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        appContext.registerReceiver(packageReceiver, filter);
    }

    /**
     * All steps share one try, so an exception in an earlier step skips the ones after it.
     */
    public void stop() {
        try {
            appContext.unregisterReceiver(packageReceiver);
            d.a().c();
            resultProcessor.release();
            progressProcessor.release();
        } catch (Exception e) {
            Logger.p("fail to stop download processor", e);
        }
    }

    /**
     * A finished task is installed by url and a running one is left alone. Otherwise the record is
     * saved before the listener is attached, so the first callbacks find it.
     */
    public void startDownload(DownloadRequest request) {
        h task = toTask(request);
        // The downloader may hand back a different instance, so the returned task is used from
        // here on.
        task = d.a().a(task);
        // 检查当前任务状态
        int status = d.a().l(task.a());
        if (status == STATUS_FINISHED) {
            // 成功下载直接安装
            installDownload(task.b());
            return;
        } else if (status == STATUS_DOWNLOADING) {
            // 正在下载则不处理
            return;
        }
        // 手动刷新进度
        c.a().d(new DownloadInfo());
        d.a().a(task.a());
        // 保存下载记录
        DownloadRecordStore.DownloadRecord record = new DownloadRecordStore.DownloadRecord();
        record.id = task.a();
        record.taskKey = request.getPackageName();
        DownloadRecordStore.saveRecord(record);
        // 开始下载
        d.a().b(task.a(), listener);
    }

    /**
     * The cancel callback runs first, while getTaskById can still find the task. Only then is the
     * downloader entry removed.
     */
    public void cancelDownload(int id) {
        listener.b(id);
        d.a().b(id);
    }

    /**
     * Returns null when no task has this url. The id, completed and speed fields are left at their
     * defaults.
     */
    public DownloadInfo getDownloadInfo(String url) {
        h task = getTaskByUrl(url);
        if (task != null) {
            DownloadInfo info = new DownloadInfo();
            info.url = url;
            info.path = task.c();
            info.progress = d.a().p(task.a());
            info.bytesDone = d.a().n(task.a());
            info.bytesTotal = d.a().m(task.a());
            info.status = d.a().l(task.a());
            return info;
        } else {
            return null;
        }
    }

    /**
     * Goes through the same path as a finished download, including the logoutThen wait and the
     * digest check.
     */
    public void installDownload(String url) {
        h task = getTaskByUrl(url);
        if (task != null) {
            resultProcessor.onFinish(task, task.c());
        }
    }

    List<h> getTasks() {
        return d.a().l();
    }

    private h getTaskById(int id) {
        return d.a().i(id);
    }

    private h getTaskByUrl(String url) {
        return d.a().a(url);
    }

    private h toTask(DownloadRequest request) {
        h task = new h();
        task.a(request.getUrl());
        task.d(request.getId());
        task.e(request.getFileName());
        task.c(request.getUserId());
        task.f(request.getChecksum());
        task.a(request.isResumable());
        return task;
    }

    private DownloadRequest toRequest(h task) {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(task.b());
        request.setFileName(task.j());
        request.setUserId(task.d());
        request.setResumable(task.i());
        return request;
    }

    public static String getCacheDirPath(Context context) {
        String cachePath = context.getCacheDir().getPath();
        // Uses the external cache when media is mounted or external storage is not removable.
        // Otherwise it keeps the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        }
        return cachePath;
    }

    public static File getDownloadDir(Context context, String dir) {
        String cachePath = getCacheDirPath(context);
        // For example, a cache dir of "/x/cache" and dir "FileDownloader" give
        // "/x/cache/FileDownloader/".
        cachePath = cachePath + "/" + dir + "/";
        return new File(cachePath);
    }

}
