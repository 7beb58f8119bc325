/*
 * Gives the SDK tests a callback whose public field last can be read and reset between calls; each
 * report overwrites the one before.
 */
package com.priverel.iam.mfa.android.sdk;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.sdk.a.Callback;

/** Records the last outcome an authenticator reported: "success", "locked" or the error code. */
public class AuthResult extends Callback {
    public String last;

    @Override
    public void onSuccess() {
        last = "success";
    }

    @Override
    public void onError(SDKError error) {
        last = error.getCode();
    }

    @Override
    public void onLocked() {
        last = "locked";
    }
}
