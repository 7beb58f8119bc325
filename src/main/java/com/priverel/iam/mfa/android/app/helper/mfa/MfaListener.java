package com.priverel.iam.mfa.android.app.helper.mfa;

/**
 * Listener of an MFA flow started with MfaClient.startMfa; its callers hand in none.
 */
public interface MfaListener {
}
