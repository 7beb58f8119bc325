/*
 * The enrollment variant of the authentication screen. It reads SimpleOptions from the "data"
 * extra after the base setup. The options decide whether the back button shows, whether pressing
 * back cancels, and whether an error is also handed to ErrorHandler after the standard error
 * result.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.SimpleOptions;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseAuthEnrollActivity extends BaseAuthActivity {

    protected SimpleOptions enrollParams;

    @Override
    protected void initViews() {
        super.initViews();

        enrollParams = (SimpleOptions) extras.getSerializable("data");
        setBackButtonEnabled(enrollParams.getCancelable());
    }

    @Override
    public void onBackPressed() {
        // When the options are not verifiable, back does nothing and the screen stays open.
        if (enrollParams.getVerifiable()) onAuthCancel();
    }

    @Override
    protected void closeActivity() {
        // A refused permission cancels, so the handler hears of it.
        onAuthCancel();
    }

    @Override
    protected void onAuthError(SDKError error) {
        super.onAuthError(error);
        //如果可以重新认证
        if (enrollParams.getRetryable()) {
            // Runs after super has already set RESULT_FIRST_USER and finished.
            ErrorHandler.handleSdkError(error);
        }
    }
}
