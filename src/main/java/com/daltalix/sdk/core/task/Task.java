package com.daltalix.sdk.core.task;

/**
 * 任务
 */
public interface Task<T> {
    /**
     * This runs on a pool thread, and any exception it throws reaches TaskCallback.onFail.
     */
    T call() throws Exception;
}
