/*
 * Single no-argument callback invoked when some work is done.
 */
package com.priverel.iam.mfa.android.app.helper.callback;

public interface SimpleCallback {

    void onDone();
}
