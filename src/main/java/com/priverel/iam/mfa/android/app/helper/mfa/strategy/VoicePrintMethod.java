/*
 * Voice-print strategy that AuthMethodManager picks for MfaMethod.VOICE. It opens the enroll or
 * verify activity with a bundle, built by the base class, holding the user name, handler and
 * options. Enrollment checks, server sync, deletion and device support go to VoicePrintApi. The
 * callback-based operations pass each VoicePrintApi outcome on to the MfaHandler when one is
 * given.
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
import com.priverel.iam.mfa.android.app.ui.activities.VoicePrintEnrollActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.VoicePrintVerifyActivity_;
import com.priverel.iam.mfa.android.sdk.a.ClientError;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintApi;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintCallback;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintError;

class VoicePrintMethod extends MethodStrategy {
    /**
     * Opens the enroll activity; startWithOptions opens the verify activity instead.
     */
    @Override
    public void startSimple(Activity activity, String userName, MfaHandler callback, SimpleOptions options) {
        RedirectUtils.goActivity(activity, VoicePrintEnrollActivity_.class, buildSimpleBundle(userName, callback, options));
    }

    @Override
    public void startWithOptions(Activity activity, String userName, MfaHandler callback, VerifyOptions options) {
        // Uses buildOptionsBundle, so the verify activity receives the VerifyOptions rather than
        // SimpleOptions.
        RedirectUtils.goActivity(activity, VoicePrintVerifyActivity_.class, buildOptionsBundle(userName, callback, options));
    }

    @Override
    public boolean hasEnroll(Activity activity, String userName) {
        return VoicePrintApi.hasEnroll(activity, userName);
    }

    /**
     * Forwards the outcome of VoicePrintApi.syncFromServer; failures go only to the handler
     * and show nothing to the user.
     */
    @Override
    public void synchronize(Activity activity, String userName, final MfaHandler callback) {
        VoicePrintApi.syncFromServer(activity, userName, new VoicePrintCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(VoicePrintError error) {
                if (callback != null) {
                    // The VoicePrintError goes straight to onError, which takes an SDKError.
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void delete(Activity activity, String userName, final MfaHandler callback) {
        // Unlike synchronize, a failed delete is also passed to ErrorHandler.handleSdkError before
        // it reaches the handler.
        VoicePrintApi.delete(activity, userName, new VoicePrintCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(VoicePrintError error) {
                // This runs before the null check, so the error is handled even when callback is
                // null.
                ErrorHandler.handleSdkError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public SDKError checkDevice(Activity activity) {
        // Gives null for a supported device and the generic ClientError.ERROR otherwise.
        // AuthMethodManager.checkSupport returns either value to its caller.
        return VoicePrintApi.supportDevice() ? null : ClientError.ERROR;
    }

    @Override
    public MfaMethod getMethod() {
        // AuthMethodManager.findStrategy matches on this value to route VOICE requests here.
        return MfaMethod.VOICE;
    }
}
