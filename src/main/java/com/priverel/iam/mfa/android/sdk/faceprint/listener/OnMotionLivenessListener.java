/*
 * Reports a motion liveness check outcome: success, or failure with an integer code.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.listener;

public interface OnMotionLivenessListener {
    void onSuccess();

    void onFailed(final int errorCode);
}
