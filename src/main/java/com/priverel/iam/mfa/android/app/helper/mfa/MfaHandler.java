/*
 * Callback base for one verification. Every hook does nothing by default except onError, which
 * forwards to onCancel, so a handler overriding only onCancel also sees errors. A Launcher can be
 * attached and passed on to a replacement handler by chainTo.
 */
package com.priverel.iam.mfa.android.app.helper.mfa;

import android.app.Activity;

import com.daltalix.sdk.core.biz.SDKError;

/**
 * 验证结果回调
 */
public abstract class MfaHandler {

    public interface Launcher {
        void launch(HandlerCallback callback);
    }

    /**
     * 成功回调
     */
    public void onSuccess() {
    }

    /**
     * 错误回调
     */
    public void onError(SDKError error) {
        onCancel();
    }

    /**
     * 取消回调
     */
    public void onCancel() {
    }

    public void onActivityReady(Activity activity) {
    }

    public abstract static class HandlerCallback {
        public void onSuccess() {
        }

        public void onError(Exception e) {
        }

        public void onCancel() {
        }
    }

    private Launcher launcher;

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public MfaHandler chainTo(MfaHandler newHandler) {
        // Only the launcher carries over, not this handler's callbacks.
        newHandler.setLauncher(launcher);
        return newHandler;
    }
}
