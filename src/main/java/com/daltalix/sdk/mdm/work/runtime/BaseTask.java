/*
 * Links runtime checks into a chain: run executes this task's doExecute, then hands control to the
 * next task or, at the end of the chain, to the context's finish callback. Cancellation is checked
 * before and after doExecute, and a cancelled chain stops without calling the finish callback, so
 * nothing is told that it ended.
 */
package com.daltalix.sdk.mdm.work.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltalix.sdk.mdm.MdmConstants;

abstract class BaseTask implements RuntimeCheck {

    protected TaskContext environment;
    protected RuntimeCheck next;

    public BaseTask(TaskContext environment, RuntimeCheck next) {
        this.environment = environment;
        this.next = next;
    }

    @Override
    public void run() {
        if (shouldAbort()) {
            return;
        }
        doExecute();
        if (shouldAbort()) {
            return;
        }

        if (next == null) {
            environment.getFinishCallback().run();
        } else {
            next.run();
        }
    }


    protected boolean shouldAbort() {
        return environment.isCancelled();
    }


    protected abstract void doExecute();


    protected String getUserApiKey() {
        SharedPreferences sp = environment.getContext().getSharedPreferences(MdmConstants.dbName, Context.MODE_PRIVATE);
        String encrypted = sp.getString(MdmConstants.userApiKeyPrefKey, null);
        return com.daltalix.sdk.core.utils.security.SecurityManager.decryptByBase64ToString(encrypted);
    }

}
