/*
 * Runs the runtime check for one app as a link in the task chain; the outcome is discarded, so
 * only the notifications sent during the check have any effect.
 */
package com.daltalix.sdk.mdm.work.runtime;

import com.daltalix.sdk.core.biz.entity.AppAccessInfo;

public class AppRuntimeTask extends BaseTask {

    private AppAccessInfo accessInfo;

    public AppRuntimeTask(TaskContext environment, RuntimeCheck next, AppAccessInfo accessInfo) {
        super(environment, next);
        this.accessInfo = accessInfo;
    }

    @Override
    protected void doExecute() {
        AppRuntimeChecker checker = new AppRuntimeChecker(environment.getContext(), accessInfo);
        checker.runCheck();
    }

}
