/*
 * Confirmation screen for a scanned login request. ScanActivity passes the decoded login text
 * under loginResultKey, and onResume stores it and shows the current account. The login button
 * sends that text with the user's id as a QRCODE result through pushQrCodeLoginResult. The screen
 * closes on success, failure, the cancel button or a CancelEvent, each time with the slide-down
 * animation.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.params.RequestResultParam;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.event.CancelEvent;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity
public class ScanResultActivity extends BaseActivity {
    @ViewById(R.id.tv_accountName)
    TextView accountNameView;

    private String loginResult;

    @Override
    protected int getLayoutId() {
        return R.layout.act_scan_result;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Read on every resume, so the field is set before the login button can be used. The full
        // decoded text, "LOGIN-MFA:" prefix included, becomes the request id.
        loginResult = extras.getString(ScanActivity.loginResultKey);

        accountNameView.setText(AppHelper.getAccount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelEvent(CancelEvent event) {
        // Closing on a CancelEvent goes through the overridden finish, so the exit animation plays
        // here too.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the bottom_in animation that ScanActivity plays when it opens this screen.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Click(R.id.btn_login)
    void onLoginClick() {
        loginByQrcode(loginResult);
    }

    @Click(R.id.btn_login_cancel)
    void onCancelClick() {
        finish();
    }

    private void loginByQrcode(final String requestId) {
        new AsyncExecutor().execute(new AsyncCallBack<Void>() {
            @Override
            public void onPreExecute() {
                showMessageRes(R.string.holdon_);
            }

            @Override
            public void onSuccess(Void result) {
                dismissDialog();
                finish();
            }

            @Override
            public Void onExecute() throws Exception {
                RequestResultParam params = new RequestResultParam();
                params.setUserApiKey(getCurrentUser().getUserId());
                params.setRequestId(requestId);
                params.setType(MfaMethod.QRCODE);

                SDKServiceFactory.getInstance().getService(getApplicationContext()).pushQrCodeLoginResult(params);
                return null;
            }

            @Override
            public void onFail(Exception ex) {
                dismissDialog();
                ErrorHandler.reportError("fail to login by qrcode", ex);
                // A failure is reported and the screen closes; there is no retry.
                finish();
            }
        });
    }
}
