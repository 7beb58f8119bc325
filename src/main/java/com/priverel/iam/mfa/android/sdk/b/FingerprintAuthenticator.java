/*
 * Fingerprint authenticator shared as a single lazily created instance; it verifies through the
 * FingerprintIdentify library and reports results to the callback stored by the base class. Each
 * supportDevice call builds a fresh FingerprintIdentify and keeps it in a field that hasEnroll_,
 * verify_ and cancelListening use, so supportDevice must run before them. Enrollment and deletion
 * are not offered and report UNSUPPORT_OPERATION.
 */
package com.priverel.iam.mfa.android.sdk.b;

import android.app.Activity;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.sdk.a.BaseAuthenticator;
import com.priverel.iam.mfa.android.sdk.a.Callback;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/*
 * 指纹认证
 *
 */
public final class FingerprintAuthenticator extends BaseAuthenticator {

    private FingerprintIdentify fingerprint;
    /**
     * Attempt limit handed to startIdentify.
     */
    private static final int maxTryCount = 5;

    private FingerprintAuthenticator() {
    }

    public static FingerprintAuthenticator getInstance() {
        return Holder.instance;
    }

    public FingerprintError checkDevice(Activity act) {

        // Replaces any earlier instance, so cancelListening acts on the one created by the most
        // recent supportDevice call.
        fingerprint = new FingerprintIdentify(act.getApplicationContext());

        if (fingerprint.isFingerprintEnable()) {
            return null;
        } else {
            return FingerprintError.UNSUPPORT_DEVICE;
        }
    }

    /**
     * No error is defined for the already-enrolled case.
     */
    protected FingerprintError hasEnrollError() {
        return null;
    }

    protected FingerprintError notEnrollError() {
        return FingerprintError.NOT_ENROLL;
    }

    @Override
    protected SDKError getHasEnrollError() {
        return hasEnrollError();
    }

    @Override
    protected SDKError getNotEnrollError() {
        return notEnrollError();
    }

    @Override
    protected void enroll_() {
        mCallback.onError(FingerprintError.UNSUPPORT_OPERATION);
    }

    @Override
    protected void verify_() {
        // The listener reads mCallback when it fires, not when verification starts, so a later
        // init or destroy changes or clears where results go.
        fingerprint.startIdentify(maxTryCount, new BaseFingerprint.IdentifyListener() {

            @Override
            public void onSucceed() {
                FingerprintAuthenticator.this.mCallback.onSuccess();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                FingerprintAuthenticator.this.mCallback.onError(FingerprintError.TRY_COUNT_OUT);
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                FingerprintAuthenticator.this.mCallback.onError(FingerprintError.UNREGONIZED);
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                FingerprintAuthenticator.this.mCallback.onError(FingerprintError.DEVICE_LOCKED);
            }
        });
    }

    @Override
    protected void delete_(Activity activity, String uid, Callback callback) {
        callback.onError(FingerprintError.UNSUPPORT_OPERATION);
    }

    @Override
    protected boolean hasEnroll_(Activity activity, String uid) {
        return fingerprint.isRegisteredFingerprint();
    }

    @Override
    public SDKError supportDevice(Activity activity) {
        return checkDevice(activity);
    }

    public void cancelListening() {
        fingerprint.cancelIdentify();
    }

    /**
     * The JVM initializes this on first access from getInstance, which gives one instance without
     * explicit locking.
     */
    private static class Holder {
        static final FingerprintAuthenticator instance = new FingerprintAuthenticator();
    }
}
