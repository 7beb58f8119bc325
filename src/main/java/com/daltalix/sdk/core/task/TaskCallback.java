package com.daltalix.sdk.core.task;

/**
 * 任务回调
 */
public abstract class TaskCallback<T> {
    /**
     * Every hook defaults to a no-op, so subclasses override only the ones they need.
     */
    public void onPreExecute() {

    }

    public void onFail(Exception error) {

    }

    public void onSuccess(T data) {

    }

}
