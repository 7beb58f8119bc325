package com.daltalix.sdk.mdm.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltalix.sdk.core.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * downloads the apks of the install tasks. Each end is told by an ACTION_DOWNLOAD_COMPLETE broadcast to the own
 * package, with the status ({@link #STATUS_FINISHED} when done) and the local file.
 */
public class MdmDownloader {

    public static final String EXTRA_DOWNLOAD_STATUS = "extra_download_status";
    public static final String EXTRA_DOWNLOAD_FILE = "extra_download_file";
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_FINISHED = 5;

    private static final MdmDownloader INSTANCE = new MdmDownloader();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // requests not finished yet; a stopped one has no future
    private final List<DownloadRequest> requests = new ArrayList<>();
    private Context context;

    private MdmDownloader() {
    }

    public static MdmDownloader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void startDownload(DownloadRequest request) {
        requests.add(request);
        submit(request);
    }

    /**
     * restarts the stopped downloads of the user.
     */
    public synchronized void startAll(String userApiKey) {
        for (DownloadRequest request : requests) {
            if (request.future == null && TextUtils.equals(userApiKey, request.getUserApiKey())) {
                submit(request);
            }
        }
    }

    public synchronized void stopAll() {
        for (DownloadRequest request : requests) {
            if (request.future != null) {
                request.future.cancel(true);
                request.future = null;
            }
        }
    }

    private void submit(final DownloadRequest request) {
        request.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
    }

    private void download(DownloadRequest request) {
        File file = new File(context.getCacheDir(), "mdm/" + request.getPackageName() + "-" + request.getVersionCode() + ".apk");
        int status = STATUS_FAILED;
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, count);
                }
            } finally {
                connection.disconnect();
            }
            status = STATUS_FINISHED;
        } catch (Exception e) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            Logger.p("fail to download " + request.getUrl(), e);
        }
        synchronized (this) {
            requests.remove(request);
        }
        Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_DOWNLOAD_STATUS, status);
        intent.putExtra(EXTRA_DOWNLOAD_FILE, file.getAbsolutePath());
        context.sendBroadcast(intent);
    }

    public static class DownloadRequest {
        private int versionCode;
        private String appName;
        private String packageName;
        private String userApiKey;
        private String url;
        private transient Future<?> future;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getUserApiKey() {
            return userApiKey;
        }

        public void setUserApiKey(String userApiKey) {
            this.userApiKey = userApiKey;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
