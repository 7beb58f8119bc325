/*
 * Verification screen for the MOBILECLICK method. On init it shows a warning dialog whose cancel
 * button calls onAuthCancel and whose confirm button calls onRetryVerify, both inherited from
 * BaseAuthVerifyActivity.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Dialog;
import android.view.Gravity;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MobileConfirmVerifyActivity extends BaseAuthVerifyActivity {

    @Override
    protected void initViews() {
        // The parent's init runs first so its setup is done before the dialog appears on top of
        // it.
        super.initViews();

        Dialog dialog = DialogHelper.getInstance().createSureCancelDialogWithText(this,
                getString(R.string.label_warn),
                getString(R.string.msg_verify_password),
                Gravity.CENTER, false, getString(R.string.cancel),
                new Task() {
                    @Override
                    public void execute() {
                        onAuthCancel();
                    }
                }, getString(R.string.concern),
                new Task() {
                    @Override
                    public void execute() {
                        onRetryVerify();
                    }
                });
        showDialog(dialog);
    }

    @Override
    public MfaMethod getMfaMethod() {
        return MfaMethod.MOBILECLICK;
    }

    @Override
    protected int getLayoutId() {
        // Returns -1 in place of a layout resource id, so the screen depends on the dialog and has
        // no layout of its own.
        return -1;
    }
}
