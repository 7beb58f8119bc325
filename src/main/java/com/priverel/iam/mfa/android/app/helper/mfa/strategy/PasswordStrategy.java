/*
 * Native password strategy. Enrollment and verification each open their own screen with a Bundle
 * built by the base class, and enrollment checks, deletion and device support are delegated to
 * PasswordManager. Deletion maps the manager's callback onto MfaHandler: success passes through,
 * errors go to ErrorHandler and then to the caller, and a locked result is reported as a cancel,
 * which ends the caller's flow.
 */
package com.priverel.iam.mfa.android.app.helper.mfa.strategy;

import android.app.Activity;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.SimpleOptions;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.ui.activities.PasswordVerifyEnrollActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PasswordVerifyVerifyActivity_;
import com.priverel.iam.mfa.android.sdk.a.Callback;
import com.priverel.iam.mfa.android.sdk.password.PasswordManager;

class PasswordStrategy extends MethodStrategy {

    @Override
    public boolean hasEnroll(Activity activity, String id) {
        // Enrollment is looked up per user id through PasswordManager.
        return PasswordManager.getInstance().hasEnroll(activity, id);
    }

    @Override
    public void delete(Activity activity, String id, MfaHandler callback) {
        PasswordManager.getInstance().delete(activity, id, new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(SDKError error) {
                ErrorHandler.handleSdkError(error);
                callback.onError(error);
            }

            @Override
            public void onLocked() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void startSimple(Activity activity, String id, MfaHandler callback, SimpleOptions options) {
        // Enrollment has its own screen; null options become default SimpleOptions.
        RedirectUtils.goActivity(activity, PasswordVerifyEnrollActivity_.class, buildSimpleBundle(id, callback, options));
    }

    @Override
    public void startWithOptions(Activity activity, String id, MfaHandler callback, VerifyOptions options) {
        // Verification opens the screen without checking enrollment here; null options become
        // default VerifyOptions.
        RedirectUtils.goActivity(activity, PasswordVerifyVerifyActivity_.class, buildOptionsBundle(id, callback, options));
    }

    @Override
    public SDKError checkDevice(Activity activity) {
        return PasswordManager.getInstance().supportDevice(activity);
    }

    @Override
    public MfaMethod getMethod() {
        return MfaMethod.NATIVEPASS;
    }
}
