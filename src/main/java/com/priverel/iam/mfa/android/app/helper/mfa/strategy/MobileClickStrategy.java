/*
 * Mobile confirmation strategy that only verifies. It never counts as enrolled, makes no device
 * check, and refuses enrollment and deletion with UNSUPPORT_OPERATION. Verification opens the
 * confirm screen with a Bundle from the base class.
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
import com.priverel.iam.mfa.android.app.ui.activities.MobileConfirmVerifyActivity_;
import com.priverel.iam.mfa.android.sdk.a.ClientError;

class MobileClickStrategy extends MethodStrategy {

    @Override
    public boolean hasEnroll(Activity activity, String id) {
        // Always false, so MfaClient.startMfa sends this method to startSimple, which reports an
        // error.
        return false;
    }

    @Override
    public void delete(Activity activity, String id, MfaHandler callback) {
        // Logged through ErrorHandler before reaching the callback, unlike the error in
        // startSimple.
        ClientError e = ClientError.UNSUPPORT_OPERATION;
        ErrorHandler.handleSdkError(e);
        callback.onError(e);
    }

    @Override
    public void startSimple(Activity activity, String id, MfaHandler callback, SimpleOptions options) {
        callback.onError(ClientError.UNSUPPORT_OPERATION);
    }

    @Override
    public void startWithOptions(Activity activity, String id, MfaHandler callback, VerifyOptions options) {
        // Null options become default VerifyOptions, whose mode defaults to SSO_LOGIN.
        RedirectUtils.goActivity(activity, MobileConfirmVerifyActivity_.class, buildOptionsBundle(id, callback, options));
    }

    @Override
    public SDKError checkDevice(Activity activity) {
        // No device-specific check is made; null is returned for every device.
        return null;
    }

    @Override
    public MfaMethod getMethod() {
        return MfaMethod.MOBILECLICK;
    }
}
