// Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify), which no
// registry here serves: hands on to Android's FingerprintManager.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    private final FingerprintManager manager;
    private CancellationSignal cancellation;

    public FingerprintIdentify(Context context) {
        manager = Build.VERSION.SDK_INT >= 23 ? context.getSystemService(FingerprintManager.class) : null;
    }

    /** The device has a fingerprint sensor. */
    public boolean isFingerprintEnable() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean isRegisteredFingerprint() {
        return isFingerprintEnable() && manager.hasEnrolledFingerprints();
    }

    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        cancelIdentify();
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            private int tries;

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                signal.cancel();
                listener.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                tries++;
                if (tries < maxAvailableTimes) {
                    listener.onNotMatch(maxAvailableTimes - tries);
                } else {
                    signal.cancel();
                    listener.onFailed(false);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (signal.isCanceled()) {
                    return;
                }
                boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                if (locked && tries == 0) {
                    listener.onStartFailedByDeviceLocked();
                } else {
                    listener.onFailed(locked);
                }
            }
        }, null);
    }

    public void cancelIdentify() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }
}
