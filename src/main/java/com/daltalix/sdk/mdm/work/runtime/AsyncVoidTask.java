/*
 * Like AsyncRuntimeTask, but for chained tasks whose asynchronous callback carries no result
 * value.
 */
package com.daltalix.sdk.mdm.work.runtime;

import com.daltalix.sdk.core.async.AsyncCallBack;

abstract class AsyncVoidTask extends BaseTask implements AsyncCallBack<Void> {

    public AsyncVoidTask(TaskContext environment, RuntimeCheck next) {
        super(environment, next);
    }

}
