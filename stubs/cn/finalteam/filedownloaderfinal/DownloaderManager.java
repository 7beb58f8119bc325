// Stand-in for filedownloaderfinal (cn.finalteam.filedownloaderfinal, not served by Maven Central):
// a small HTTP file downloader. Each task runs on a pool of DownloaderManagerConfiguration's size,
// writes <store path>/<file name>, resumes a paused transfer with a Range request, retries failed
// transfers, and reports to its FileDownloaderCallback on the main thread.
package cn.finalteam.filedownloaderfinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloaderManager {

    static final int STATUS_WAITING = 1;
    static final int STATUS_DOWNLOADING = 2;
    static final int STATUS_PAUSED = 3;
    static final int STATUS_FINISHED = 5;
    static final int STATUS_FAILED = 6;

    private static final DownloaderManager INSTANCE = new DownloaderManager();

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloaderManagerConfiguration config;
    private ExecutorService executor;

    private DownloaderManager() {
    }

    public static DownloaderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(DownloaderManagerConfiguration configuration) {
        config = configuration;
        executor = Executors.newFixedThreadPool(configuration.downloadTaskSize);
    }

    /** Adds a task, or hands back the task already known for the same url. */
    public synchronized FileDownloaderModel addTask(FileDownloaderModel model) {
        FileDownloaderModel known = getTaskByUrl(model.getUrl());
        if (known != null) {
            return known;
        }
        String name = TextUtils.isEmpty(model.getFileName()) ? String.valueOf(model.getId()) : model.getFileName();
        model.setPath(new File(config.downloadStorePath, name).getAbsolutePath());
        tasks.put(model.getId(), new Task(model));
        return model;
    }

    public synchronized void startTask(int id, FileDownloaderCallback callback) {
        final Task task = tasks.get(id);
        if (task == null) {
            return;
        }
        task.callback = callback;
        task.paused = false;
        final int generation = ++task.generation;
        task.model.setStatus(STATUS_WAITING);
        post(task, new Runnable() {
            @Override
            public void run() {
                task.callback.onWait(task.model.getId());
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, generation);
            }
        });
    }

    /** Pauses a waiting or running task; an idle task is left as it is. */
    public synchronized void pauseTask(int id) {
        Task task = tasks.get(id);
        if (task != null && isActive(task)) {
            task.paused = true;
        }
    }

    public synchronized void pauseAllTask() {
        for (Integer id : tasks.keySet()) {
            pauseTask(id);
        }
    }

    /** Stops the task without a callback and removes it with its file. */
    public synchronized void deleteTask(int id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.generation++;
            new File(task.model.getPath()).delete();
        }
    }

    public synchronized void onDestroy() {
        pauseAllTask();
        if (executor != null) {
            executor.shutdown();
        }
    }

    public synchronized FileDownloaderModel getTaskById(int id) {
        Task task = tasks.get(id);
        return task == null ? null : task.model;
    }

    public synchronized FileDownloaderModel getTaskByUrl(String url) {
        for (Task task : tasks.values()) {
            if (TextUtils.equals(task.model.getUrl(), url)) {
                return task.model;
            }
        }
        return null;
    }

    public synchronized List<FileDownloaderModel> getAllTask() {
        List<FileDownloaderModel> list = new ArrayList<>();
        for (Task task : tasks.values()) {
            list.add(task.model);
        }
        return list;
    }

    /** The tasks that are waiting or downloading. */
    public synchronized List<FileDownloaderModel> getDownloadingList() {
        List<FileDownloaderModel> list = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (isActive(task)) {
                list.add(task.model);
            }
        }
        return list;
    }

    public synchronized int getDownloadStatus(int id) {
        Task task = tasks.get(id);
        return task == null ? 0 : task.model.getStatus();
    }

    public synchronized int getProgress(int id) {
        Task task = tasks.get(id);
        return task == null ? 0 : task.progress();
    }

    public synchronized long getSoFar(int id) {
        Task task = tasks.get(id);
        return task == null ? 0 : task.soFar;
    }

    public synchronized long getTotal(int id) {
        Task task = tasks.get(id);
        return task == null ? 0 : task.total;
    }

    private static boolean isActive(Task task) {
        int status = task.model.getStatus();
        return status == STATUS_WAITING || status == STATUS_DOWNLOADING;
    }

    private void download(final Task task, int generation) {
        final int id = task.model.getId();
        for (int attempt = 0; ; attempt++) {
            try {
                transfer(task, generation);
                return;
            } catch (final IOException e) {
                if (task.generation != generation || task.paused) {
                    return;
                }
                if (attempt < config.retryCount) {
                    continue;
                }
                task.model.setStatus(STATUS_FAILED);
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        task.callback.onError(id, e);
                    }
                });
                return;
            }
        }
    }

    private void transfer(final Task task, int generation) throws IOException {
        final int id = task.model.getId();
        File file = new File(task.model.getPath());
        file.getParentFile().mkdirs();
        long start = task.soFar > 0 && file.length() == task.soFar ? task.soFar : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(task.model.getUrl()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (start > 0) {
            connection.setRequestProperty("Range", "bytes=" + start + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + task.model.getUrl());
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                start = 0;
            }
            long length = connection.getContentLength();
            task.soFar = start;
            task.total = length < 0 ? -1 : start + length;
            task.model.setStatus(STATUS_DOWNLOADING);
            final long startBytes = task.soFar;
            final long total = task.total;
            final int startProgress = task.progress();
            post(task, new Runnable() {
                @Override
                public void run() {
                    task.callback.onStart(id, startBytes, total, startProgress);
                }
            });
            long began = SystemClock.elapsedRealtime();
            long lastReport = 0;
            long interval = 1000 / config.progressCallbacksPerSecond;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, start > 0)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (task.generation != generation) {
                        return;
                    }
                    if (task.paused) {
                        reportPause(task);
                        return;
                    }
                    out.write(buffer, 0, read);
                    task.soFar += read;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= interval) {
                        lastReport = now;
                        final long soFar = task.soFar;
                        final long speed = soFar * 1000 / Math.max(1, now - began);
                        final int progress = task.progress();
                        post(task, new Runnable() {
                            @Override
                            public void run() {
                                task.callback.onProgress(id, soFar, total, speed, progress);
                            }
                        });
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        if (task.generation != generation) {
            return;
        }
        task.total = task.soFar;
        task.model.setStatus(STATUS_FINISHED);
        final String path = file.getAbsolutePath();
        post(task, new Runnable() {
            @Override
            public void run() {
                task.callback.onFinish(id, path);
            }
        });
    }

    private void reportPause(final Task task) {
        task.model.setStatus(STATUS_PAUSED);
        final long soFar = task.soFar;
        final long total = task.total;
        final int progress = task.progress();
        post(task, new Runnable() {
            @Override
            public void run() {
                task.callback.onPause(task.model.getId(), soFar, total, progress);
            }
        });
    }

    private void post(Task task, Runnable runnable) {
        if (task.callback != null) {
            mainHandler.post(runnable);
        }
    }

    private static final class Task {
        final FileDownloaderModel model;
        volatile FileDownloaderCallback callback;
        volatile boolean paused;
        volatile int generation;
        volatile long soFar;
        volatile long total;

        Task(FileDownloaderModel model) {
            this.model = model;
        }

        int progress() {
            return total > 0 ? (int) (soFar * 100 / total) : 0;
        }
    }
}
