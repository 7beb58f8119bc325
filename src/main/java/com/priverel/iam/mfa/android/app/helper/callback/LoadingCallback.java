/*
 * Base async callback that shows a loading dialog on the given activity before the work starts and
 * dismisses it when the work succeeds or fails, and passes any failure to
 * ErrorHandler.reportError. A subclass that overrides onSuccess or onFail should call super, or
 * the dialog stays on screen.
 */
package com.priverel.iam.mfa.android.app.helper.callback;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.RxDialogLoading;
import com.priverel.iam.mfa.android.app.ui.activities.BaseActivity;

public abstract class LoadingCallback<T> implements AsyncCallBack<T> {
    private BaseActivity activity;

    public LoadingCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        RxDialogLoading dialog = DialogHelper.getInstance().createLoadingDialog(activity, activity.getString(R.string.holdon));
        activity.showDialog(dialog);
    }

    @Override
    public void onSuccess(T t) {
        activity.dismissDialog();
    }

    @Override
    public void onFail(Exception e) {
        activity.dismissDialog();
        ErrorHandler.reportError("", e);
    }
}
