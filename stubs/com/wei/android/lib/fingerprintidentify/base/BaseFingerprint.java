// Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify), which no
// registry here serves: the listener type that FingerprintIdentify.startIdentify reports to.
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface IdentifyListener {

        void onSucceed();

        /** A finger that did not match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** Identifying stopped: no tries left, or the sensor locked itself. */
        void onFailed(boolean isDeviceLocked);

        /** The sensor was locked before any finger was read. */
        void onStartFailedByDeviceLocked();
    }
}
