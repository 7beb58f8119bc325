package com.daltalix.sdk.core.task;

import android.os.AsyncTask;

/**
 * 异步任务封装，同一实例同时只能持有一个任务，已有任务时再次execute会抛出异常
 */
public final class TaskRunner {


    private AsyncTask asyncTask;
    private volatile boolean cancelled = false;

    Task task;
    TaskCallback callback;

    /**
     * Start from the main thread, as the wrapped AsyncTask requires. Every hook except call runs
     * there.
     */
    public <T> void execute(Task<T> task) {
        execute(task, null);
    }

    public <T> void execute(Task<T> task, TaskCallback<T> callback) {
        // task is cleared only by reset, so a runner that has finished can execute again.
        if (this.task != null) {
            throw new IllegalArgumentException("a async task is already running, please make a new instance to execute this one");
        }
        this.task = task;
        this.callback = callback;
        this.cancelled = false;
        startAsyncTask();
    }

    public void cancel() {
        cancelled = true;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    public boolean isRunning() {
        return this.task != null;
    }

    private void reset() {
        task = null;
        callback = null;
    }

    private <T> void startAsyncTask() {
        asyncTask = new BackgroundTask<T>();
        // This uses the shared AsyncTask pool, so separate runners execute in parallel rather than
        // one after another.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class BackgroundTask<T> extends AsyncTask<Object, Void, T> {

        private Exception error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (cancelled) {
                reset();
                return;
            }
            if (callback != null) {
                try {
                    callback.onPreExecute();
                } catch (Exception e) {
                    // The error is stored so doInBackground skips the task and onPostExecute
                    // reports it through onFail.
                    this.error = e;
                }
            }
        }

        @Override
        protected T doInBackground(Object[] params) {
            if (cancelled || error != null) {
                return null;
            }
            try {
                return (T) task.call();
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(T t) {
            super.onPostExecute(t);
            if (cancelled) {
                reset();
                return;
            }
            if (callback != null) {
                try {
                    if (error == null) {
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    } else {
                        callback.onFail(error);
                    }
                } catch (Exception e) {
                    // An exception from onSuccess is passed to onFail, and one from onFail itself
                    // propagates on the main thread.
                    try {
                        callback.onFail(e);
                    } catch (Exception e1) {
                        // Only unchecked exceptions can reach here, so no throws clause is needed.
                        throw e1;
                    }
                } finally {
                    // Clearing in finally lets the runner be reused even when a callback throws.
                    reset();
                }
            } else {
                reset();
            }

        }

        @Override
        protected void onCancelled(T t) {
            // After cancel, onPostExecute does not run; this frees the runner instead.
            reset();
        }
    }

}
