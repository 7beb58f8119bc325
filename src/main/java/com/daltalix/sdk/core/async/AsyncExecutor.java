package com.daltalix.sdk.core.async;

import android.os.AsyncTask;

import com.daltalix.sdk.core.exception.BizException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务执行，同一实例同时只能执行一个任务，任务结束或cancel之前再次execute会抛出异常
 */
@Deprecated
public final class AsyncExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * The core size stays between 2 and 4: 8 CPUs give min(7, 4) = 4, and 2 CPUs give max(2, 1) =
     * 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this gives 17.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 60;

    /**
     * The counter is shared by every thread this pool makes, so names keep rising across
     * instances.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Threads beyond the core size start only once these 128 slots fill. Past the maximum as well,
     * submissions are rejected.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadPoolExecutor THREAD_POOL = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            WORK_QUEUE,
            THREAD_FACTORY);

    static {
        // This lets even core threads exit after 60 idle seconds.
        THREAD_POOL.allowCoreThreadTimeOut(true);
    }

    private AsyncTask asyncTask;
    private volatile boolean cancelled = false;
    AsyncCallBack callback;

    /**
     * Every instance runs on the static pool shared by all instances. Call this from the main
     * thread.
     */
    public <T> void execute(AsyncCallBack<T> callback) {
        if (this.callback != null) {
            throw new BizException("a async task is already running, please make a new instance to execute this one");
        }
        this.callback = callback;
        this.cancelled = false;
        startAsyncTask();
    }

    public void cancel() {
        cancelled = true;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        // Clearing here lets the instance execute again right after cancel.
        clearCallback();
    }

    public boolean isExecuting() {
        return !this.cancelled && this.callback != null;
    }

    private void clearCallback() {
        callback = null;
    }

    private <T> void startAsyncTask() {
        asyncTask = new AsyncPerformTask<T>();
        asyncTask.executeOnExecutor(THREAD_POOL);
    }

    private class AsyncPerformTask<T> extends AsyncTask<Object, Void, T> {
        private Exception error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (cancelled) {
                clearCallback();
                return;
            }
            try {
                if (callback != null) {
                    callback.onPreExecute();
                }
            } catch (Exception e) {
                // The error is kept so doInBackground skips onExecute and the error goes to
                // onFail.
                error = e;
            }

        }

        @Override
        protected T doInBackground(Object[] params) {
            if (cancelled || error != null) {
                return null;
            }
            try {
                if (callback != null) {
                    return (T) callback.onExecute();
                }
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(T t) {
            super.onPostExecute(t);
            if (cancelled) {
                clearCallback();
                return;
            }
            if (callback != null) {
                try {
                    if (error == null) {
                        callback.onSuccess(t);
                    } else {
                        callback.onFail(error);
                    }
                } catch (Exception e) {
                    // An exception from onSuccess goes to onFail, and one thrown by onFail
                    // propagates.
                    try {
                        callback.onFail(e);
                    } catch (Exception e1) {
                        throw e1;
                    }
                } finally {
                    // The callback is cleared in finally so the instance is reusable even when a
                    // callback throws.
                    clearCallback();
                }
            }
        }
    }

}
