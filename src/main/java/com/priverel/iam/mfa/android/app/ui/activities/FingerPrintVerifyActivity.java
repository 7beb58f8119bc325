/*
 * Fingerprint verification screen: it shows a prompt dialog, then has FingerprintAuthenticator
 * verify accountId and report to a Callback that routes finish, success and error to the activity
 * unless it has been destroyed. Pausing closes the prompt and stops listening; resuming while a
 * prompt exists but is not showing starts both again; destroying stops listening and releases the
 * authenticator. Errors split into the attempt-limit case, which goes to ErrorHandler, and all
 * others, which close the prompt and then act by verifyParams mode.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Dialog;
import android.view.Gravity;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.Mode;
import com.priverel.iam.mfa.android.sdk.a.Callback;
import com.priverel.iam.mfa.android.sdk.b.FingerprintAuthenticator;
import com.priverel.iam.mfa.android.sdk.b.FingerprintError;

import org.androidannotations.annotations.EActivity;

@EActivity
public class FingerPrintVerifyActivity extends BaseAuthVerifyActivity {

  /**
   * The destroyed checks drop callbacks that arrive after teardown; onLocked does nothing.
   */
  protected Callback listener = new Callback() {
    @Override
    public void onFinish() {
      if (!destroyed)
        showLoading();
    }

    @Override
    public void onSuccess() {
      if (!destroyed)
        onAuthSuccess();
    }

    @Override
    public void onError(SDKError error) {
      if (!destroyed)
        onAuthError(error);
    }

    @Override
    public void onLocked() {

    }
  };

  private Dialog promptDialog;

  @Override
  protected int getLayoutId() {
    return R.layout.act_fingerprint_verify;
  }

  @Override
  protected void initViews() {
    super.initViews();
    startVerify();
  }

  @Override
  protected void onPause() {
    // The prompt is dismissed before the parent pause, and listening is cancelled after it.
    DialogHelper.getInstance().dismissDialog(promptDialog);
    super.onPause();
    FingerprintAuthenticator.getInstance().cancelListening();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Back from a pause, which closed the prompt and stopped listening: both start again.
    if (promptDialog != null && !promptDialog.isShowing()) {
      startVerify();
    }
  }

  @Override
  protected void onDestroy() {
    // Listening is cancelled before the authenticator is destroyed for this activity.
    FingerprintAuthenticator.getInstance().cancelListening();
    FingerprintAuthenticator.getInstance().destroy(this);
    super.onDestroy();
  }

  @Override
  public MfaMethod getMfaMethod() {
    return MfaMethod.FINGERPRINT;
  }


  private void startVerify() {
    showFingerprintDialog();
  }


  void showFingerprintDialog() {
    promptDialog = DialogHelper.getInstance().createSureDialogWithTitleRes(this, R.string.msg_fingerprint_verify_title, getString(R.string.msg_fingerprint_verify_content),
        Gravity.CENTER, false, R.string.cancel, null);
    // The prompt dialog is shown before listening starts, so a quick callback always finds promptDialog
    // set.
    showDialog(promptDialog);
    FingerprintAuthenticator.getInstance().verify(FingerPrintVerifyActivity.this, accountId, listener);
  }

  @Override
  protected void onAuthSuccess() {
    // A success closes the prompt before the success is handled.
    DialogHelper.getInstance().dismissDialog(promptDialog);
    super.onAuthSuccess();
  }

  @Override
  protected void onAuthError(SDKError error) {
    // On the lockout branch promptDialog is not dismissed here.
    if (isTryCountOut(error)) {
      // 指纹认证尝试次数达到上限, 此处得单独处理, 其他错误当作通用错误
      ErrorHandler.handleSdkError(error);
    } else {
      DialogHelper.getInstance().dismissDialog(promptDialog);
      // In any mode other than SSO_LOGIN and SDK_VERIFY, the error only closes the prompt.
      if (verifyParams.getMode() == Mode.SSO_LOGIN) {
        // For SSO login the whole flow is torn down: log out, clear the ActionDispatcher and
        // cancel MfaClient.
        AppHelper.logoutThen(true);
        ActionDispatcher.getInstance().clear();
        MfaClient.cancel();
      } else if (verifyParams.getMode() == Mode.SDK_VERIFY) {
        super.onAuthError(error);
      }
    }
  }

  @Override
  protected void onAuthCancel() {
    DialogHelper.getInstance().dismissDialog(promptDialog);
    super.onAuthCancel();
  }

  /**
   * 判断认证尝试次数达到上限
   * @param error err
   * @return true: 达到上限
   */
  private boolean isTryCountOut(SDKError error) {
    // Codes counted as reaching the attempt limit; TRY_COUNT_OUT is the only one listed.
    FingerprintError[] sdkErrors = new FingerprintError[] {
        FingerprintError.TRY_COUNT_OUT
    };
    String code = error.getCode();
    for (FingerprintError item : sdkErrors) {
      // The codes are compared as strings with the constant's code as the receiver, so an error
      // whose code is null yields false instead of throwing.
      if (item.getCode().equals(code)) {
        return true;
      }
    }
    return false;
  }
}
