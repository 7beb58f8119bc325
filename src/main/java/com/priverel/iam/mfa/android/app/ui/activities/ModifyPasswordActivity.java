/*
 * Lets the user change their password from three fields: old, new and confirmation. A text watcher
 * on every field copies the trimmed values into fields and enables the submit button only when all
 * three are non-empty. On submit, the new and confirmation values must match; then
 * UserSession.changePassword runs through an AsyncExecutor, with a progress dialog shown first. On
 * success, a warning dialog is shown and confirming it calls AppHelper.logoutThen(true). A server
 * RestErrorData message is shown in a dialog; any other failure goes to ErrorHandler.reportError.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.exception.RemoteException;
import com.daltalix.sdk.core.rest.RestErrorData;
import com.daltalix.sdk.core.rest.RestResult;
import com.daltalix.sdk.core.utils.ToastUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.core.widget.ClearAbleEditText;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ModifyPasswordActivity extends BaseActivity {

    @ViewById(R.id.password_et_old)
    ClearAbleEditText oldPasswordInput;
    @ViewById(R.id.password_et_first)
    ClearAbleEditText newPasswordInput;
    @ViewById(R.id.password_et_second)
    ClearAbleEditText confirmPasswordInput;
    @ViewById(R.id.password_btn)
    Button submitButton;

    /**
     * Trimmed copies of the three inputs, refreshed by the watcher on every edit; they stay null
     * until the first edit, and the submit button's state depends on them.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    /**
     * Looked up in initViews; modifyPassword's background call uses it, so it must be set before
     * any submit.
     */
    private UserSession passwordService;

    @Override
    protected void initViews() {
        addTextWatchers(oldPasswordInput, newPasswordInput, confirmPasswordInput);
        passwordService = ServiceLocator.getInstance().get(UserSession.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_password_modify;
    }

    @Click(R.id.password_btn)
    void onSubmitClicked() {
        // Compares the trimmed copies, so "abc " and "abc" count as equal; TextUtils.equals also
        // treats two nulls as equal.
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            showSureWarning(getString(R.string.label_password_modify_verify), null);
            return;
        }

        modifyPassword();

    }

    private void modifyPassword() {
        new AsyncExecutor().execute(new AsyncCallBack() {
            @Override
            public Object onExecute() throws Exception {
                // changePassword always returns null, so onSuccess receives null and the cast to
                // Void succeeds.
                return changePassword();
            }

            @Override
            public void onSuccess(Object obj) {
                onModifySuccess((Void) obj);
            }

            @Override
            public void onPreExecute() {
                showProgress();
            }

            public void onModifySuccess(Void result) {
                // Closes the dialog on screen, which is the progress dialog from onPreExecute,
                // before the result dialog is shown.
                dismissDialog();
                showSureWarning(getString(R.string.msg_logoff_by_change_password),
                    new Task() {
                        @Override
                        public void execute() {
                            AppHelper.logoutThen(true);//修改密码后需要重新登录
                        }
                    });
            }

            @Override
            public void onFail(Exception e) {
                dismissDialog();
                // The server's own message is shown only when the exception is a RemoteException
                // whose response is a RestResult carrying RestErrorData. Every other failure,
                // including a RemoteException without that payload, falls through to reportError
                // with no dialog here.
                if (e instanceof RemoteException) {
                    Object response = ((RemoteException) e).getResponse();
                    if (response != null && response instanceof RestResult) {
                        Object data = ((RestResult) response).getData();
                        if (data != null && data instanceof RestErrorData) {
                            String msg = ((RestErrorData) data).getErrorMsg();
                            showSureWarning(msg, null);
                            return;
                        }
                    }
                }
                ErrorHandler.reportError("fail to modify user password", e);
            }

            public Void changePassword() throws Exception {
                passwordService.changePassword(oldPassword, newPassword);
                return null;
            }
        });

    }

    /**
     * Shows a left-aligned confirmation dialog titled with the warning label; a null task gives a
     * plain acknowledgement, and a non-null one is run as the dialog's callback.
     */
    private void showSureWarning(String msg, Task task) {
        showDialog(DialogHelper.getInstance().createSureDialogWithCallback(this, R.string.label_warn, msg, Gravity.LEFT, false,
            task));
    }

    private void addTextWatchers(EditText... ets) {
        for (EditText et : ets) {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every field is re-read, whichever one changed, so the button always reflects
                    // all three inputs; for example, "  " trims to empty and keeps the button
                    // disabled.
                    oldPassword = oldPasswordInput.getText().toString().trim();
                    newPassword = newPasswordInput.getText().toString().trim();
                    confirmPassword = confirmPasswordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While any dialog, including the progress dialog, is showing, back only shows a toast and
        // the activity stays open.
        if (dialog != null && dialog.isShowing()) {
            ToastUtils.showShortToast(this, R.string.label_password_modify_cancel);
        } else {
            super.onBackPressed();
        }
    }

    private void showProgress() {
        showProgress(getString(R.string.holdon_), true);
    }

}
