/*
 * Fingerprint strategy in which only verification opens a screen; enrollment starts no screen and
 * instead reports an error that reflects the device state. Enrollment checks and device support go
 * to FingerprintAuthenticator, and deletion is refused with UNSUPPORT_OPERATION.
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
import com.priverel.iam.mfa.android.app.ui.activities.FingerPrintVerifyActivity_;
import com.priverel.iam.mfa.android.sdk.a.ClientError;
import com.priverel.iam.mfa.android.sdk.b.FingerprintAuthenticator;
import com.priverel.iam.mfa.android.sdk.b.FingerprintError;

class FingerPrintStrategy extends MethodStrategy {

    @Override
    public boolean hasEnroll(Activity activity, String id) {
        return FingerprintAuthenticator.getInstance().hasEnroll(activity, id);
    }

    @Override
    public void delete(Activity activity, String id, MfaHandler callback) {
        // Deletion is not handled here; reported as UNSUPPORT_OPERATION after logging through
        // ErrorHandler.
        ClientError e = ClientError.UNSUPPORT_OPERATION;
        ErrorHandler.handleSdkError(e);
        callback.onError(e);
    }

    @Override
    public void startSimple(Activity activity, String id, MfaHandler callback, SimpleOptions options) {
        // Device problems come first: an unsupported device reports its own error before
        // enrollment is looked at.
        SDKError error = checkDevice(activity);
        if (error == null) {
            // A supported device also ends in an error: MODIFY_FINGERPRINT when the user is
            // enrolled, SETTING_FINGERPRINT when not; neither goes through ErrorHandler.
            if (hasEnroll(activity, id)) {
                callback.onError(FingerprintError.MODIFY_FINGERPRINT);
            } else {
                callback.onError(FingerprintError.SETTING_FINGERPRINT);
            }
        } else {
            callback.onError(error);
        }
    }

    @Override
    public void startWithOptions(Activity activity, String id, MfaHandler callback, VerifyOptions options) {
        // Verification opens the screen without checking device support or enrollment first; null
        // options become default VerifyOptions.
        RedirectUtils.goActivity(activity, FingerPrintVerifyActivity_.class, buildOptionsBundle(id, callback, options));
    }

    @Override
    public SDKError checkDevice(Activity activity) {
        return FingerprintAuthenticator.getInstance().checkDevice(activity);
    }

    @Override
    public MfaMethod getMethod() {
        return MfaMethod.FINGERPRINT;
    }
}
