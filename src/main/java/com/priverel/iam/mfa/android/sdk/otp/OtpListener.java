/*
 * Callbacks that OtpManager makes from its tick runnable; after onOtpFailed no further ticks
 * arrive until the manager is started again.
 */
package com.priverel.iam.mfa.android.sdk.otp;

import com.daltalix.sdk.core.biz.SDKError;

/**
 * Receives, on the main thread, the code of each period and a tick every second with the seconds
 * left in the period (from the period down to 1).
 */
public interface OtpListener {

    void onCountdownTick(long secondsRemain);

    void onOtpReceived(String otp);

    void onOtpFailed(SDKError error);
}
