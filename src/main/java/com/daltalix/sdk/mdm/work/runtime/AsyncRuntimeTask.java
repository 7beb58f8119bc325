/*
 * Base for chained tasks that also receive a CheckRuntimeResult through AsyncCallBack; subclasses
 * supply doExecute and the callback methods.
 */
package com.daltalix.sdk.mdm.work.runtime;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.biz.entity.CheckRuntimeResult;

public abstract class AsyncRuntimeTask extends BaseTask implements AsyncCallBack<CheckRuntimeResult> {

    public AsyncRuntimeTask(TaskContext environment, RuntimeCheck next) {
        super(environment, next);
    }

}
