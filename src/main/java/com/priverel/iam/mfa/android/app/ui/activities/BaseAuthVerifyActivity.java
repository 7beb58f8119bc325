/*
 * The verification variant of the authentication screen. VerifyOptions from the "data" extra set
 * the back button, whether back cancels, whether errors also go to ErrorHandler, and whether a
 * "verification failed" view is offered. That view retries by clearing the dispatcher's method and
 * logging out. A CancelStrongVerifyEvent from the EventBus goes through onBackPressed, so it too
 * is ignored when the options are not verifiable.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.view.View;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.callback.SimpleCallback;
import com.priverel.iam.mfa.android.app.helper.bean.CancelStrongVerifyEvent;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;

import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity
public abstract class BaseAuthVerifyActivity extends BaseAuthActivity {

    protected VerifyOptions verifyParams;

    @Override
    protected void initViews() {
        super.initViews();

        verifyParams = (VerifyOptions) extras.getSerializable("data");
        setBackButtonEnabled(verifyParams.getCancelable());
        //显示验证失败套件
        setVerifyFailVisible(verifyParams.getShowProgress());
    }

    /**
     * Any CancelStrongVerifyEvent posted while this activity is registered acts like pressing back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelStrongVerifyEvent(CancelStrongVerifyEvent msgEvent) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When not verifiable, both the back key and CancelStrongVerifyEvent leave the screen
        // open.
        if (verifyParams.getVerifiable()) onAuthCancel();
    }

    @Override
    protected void onAuthError(SDKError error) {
        super.onAuthError(error);
        //如果可以重新认证
        if (verifyParams.getRetryable()) {
            // Runs after super has already set RESULT_FIRST_USER and called finish.
            ErrorHandler.handleSdkError(error);
        }
    }

    //重新验证
    protected void onRetryVerify() {
        //清理其他验证方式
        ActionDispatcher.getInstance().setMethod(null);
        // Without a handler, retrying only logs out and leaves this screen as it is. With one, the
        // logout is followed by onAuthCancel, so the handler hears onCancel and the result is
        // RESULT_CANCELED.
        if(!hasAuthHandler()){
            AppHelper.logoutThen(true);
            return;
        }

        AppHelper.logoutThen(true, new SimpleCallback() {

            @Override
            public void onDone() {
                //取消当前验证
                onAuthCancel();
            }
        });
    }

    private void setVerifyFailVisible(boolean visible) {
        View tvFailView = findViewById(R.id.tv_verify_fail);
        // Layouts without this view skip the whole setup.
        if (null == tvFailView) return;

        if (visible) {
            tvFailView.setVisibility(View.VISIBLE);
            tvFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryVerify();
                }
            });
        } else {
            // INVISIBLE keeps the view's space in the layout, and no click listener is attached.
            tvFailView.setVisibility(View.INVISIBLE);
        }
    }
}
