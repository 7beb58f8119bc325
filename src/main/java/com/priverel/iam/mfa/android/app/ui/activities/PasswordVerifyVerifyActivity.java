/*
 * Verification screen for the native password method. After the base setup it starts
 * PasswordManager.verify with the inherited accountId and authListener. It routes the three
 * password input errors to ErrorHandler and all other errors to the base class, and it releases
 * PasswordManager on destroy.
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
public class PasswordVerifyVerifyActivity extends BaseAuthVerifyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.act_passwordverify_verify;
    }

    @Override
    protected void initViews() {
        // The base setup runs first, before verify uses accountId and authListener.
        super.initViews();

        PasswordManager.getInstance().verify(this, accountId, authListener);
    }

    @Override
    protected void onAuthError(SDKError error) {
        // The dialog is dismissed on every error, whichever branch follows.
        dismissDialog();
        if (isInputError(error)) {
            ErrorHandler.handleSdkError(error);
        } else {
            super.onAuthError(error);
        }
    }

    @Override
    public MfaMethod getMfaMethod() {
        return MfaMethod.NATIVEPASS;
    }

    /**
     * Compares by reference, so only these exact PasswordError instances count; INPUT_EMPTY gives
     * true, and any other SDKError gives false.
     */
    private boolean isInputError(SDKError error) {
        SDKError[] errors = new SDKError[] {
                PasswordError.INPUT_EMPTY,
                PasswordError.INPUT_NOT_MATCH,
                PasswordError.NOT_MATCH
        };

        for (SDKError e:errors) {
            if (error == e) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        PasswordManager.getInstance().destroy(this);

        super.onDestroy();
    }

}
