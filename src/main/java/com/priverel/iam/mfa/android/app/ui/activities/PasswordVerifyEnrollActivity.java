/*
 * Enrolls the native password MFA method for the base activity's account. After base view setup,
 * it passes accountId and authListener to PasswordManager.enroll. Empty input, mismatched input
 * and already-existing errors go to ErrorHandler.handleSdkError; other errors get the base
 * handling. onDestroy releases the PasswordManager for this activity before the base teardown.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.sdk.password.PasswordError;
import com.priverel.iam.mfa.android.sdk.password.PasswordManager;

import org.androidannotations.annotations.EActivity;

@EActivity
public class PasswordVerifyEnrollActivity extends BaseAuthEnrollActivity {

    @Override
    protected void initViews() {
        // Base setup runs first, so accountId and authListener are set up before enrollment
        // starts.
        super.initViews();

        enrollPassword();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_passwordverify_enroll;
    }

    @Override
    protected void onDestroy() {
        PasswordManager.getInstance().destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onAuthError(SDKError error) {
        if (isHandledByDialog(error)) {
            ErrorHandler.handleSdkError(error);
        } else {
            super.onAuthError(error);
        }
    }

    @Override
    public MfaMethod getMfaMethod() {
        return MfaMethod.NATIVEPASS;
    }

    private boolean isHandledByDialog(SDKError sdkError) {

        SDKError[] dialogErrors = new SDKError[]{
                PasswordError.INPUT_EMPTY,
                PasswordError.INPUT_NOT_MATCH,
                PasswordError.EXISTS
        };

        for (SDKError error : dialogErrors) {
            // Compares by identity, which matches only these exact error constants; any other
            // error returns false.
            if (sdkError == error) {
                return true;
            }
        }

        return false;
    }

    void enrollPassword() {
        PasswordManager.getInstance().enroll(this, accountId, authListener);
    }

}
