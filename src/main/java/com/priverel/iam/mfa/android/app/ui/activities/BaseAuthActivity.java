/*
 * The shared flow for authentication screens. initViews reads the account id and, under the "flag"
 * key, an MfaHandler cached in CacheManager. The SDK reports through authListener, which forwards
 * to onAuthSuccess, onAuthError or onAuthCancel only while the activity is alive. On success, a
 * handler's Launcher runs first, and only its success finishes the screen with RESULT_OK; its
 * error becomes an SDKError via onAuthException. Subclasses name their MFA method and may override
 * the three outcome hooks.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.sdk.a.Callback;
import com.priverel.iam.mfa.android.sdk.a.ErrorUtils;

import org.androidannotations.annotations.EActivity;

/**
 * Results: RESULT_OK on success, RESULT_FIRST_USER with "error_code" and "error_msg" extras on error,
 * RESULT_CANCELED on cancel. authHandler is cleared before finish.
 */
@EActivity
public abstract class BaseAuthActivity extends BaseActivity {

    /**
     * Null when no flag was passed or the cache held nothing for it. Each finishing path notifies
     * it first and then clears it.
     */
    protected MfaHandler authHandler;

    protected String accountId;

    /**
     * Each callback checks destroyed first, so a late SDK reply after the screen is gone does
     * nothing.
     */
    protected Callback authListener = new Callback() {

        @Override
        public void onFinish() {
            if (!destroyed) {
                // onFinish opens the "hold on" loading dialog. The outcome hooks below dismiss it.
                showLoading();
            }
        }

        @Override
        public void onSuccess() {
            //页面销毁时不执行操作
            if (destroyed) return;
            onAuthSuccess();
        }

        @Override
        public void onError(SDKError error) {
            if (destroyed) return;
            onAuthError(error);
        }

        @Override
        public void onLocked() {
            if (destroyed) return;
            // A locked result is handled as a cancel: the handler gets onCancel and the result is
            // RESULT_CANCELED.
            onAuthCancel();
        }
    };

    @Override
    protected void initViews() {
        accountId = extras.getString("id");

        //如果没有传递flag算法验证成功后什么事都不做
        String flag = extras.getString("flag");
        if(!TextUtils.isEmpty(flag)){
            // The flag is a cache key, and whatever is stored under it is treated as the handler.
            Object obj = CacheManager.getInstance().getObject(flag);
            if(null != obj) authHandler = (MfaHandler)obj;
        }
    }

    protected void onAuthSuccess(){
        dismissDialog();
        //什么事都不做
        if(!hasAuthHandler()){
            // Without a handler, the screen just reports RESULT_OK with no callbacks.
            finishWithResult(null);
            return;
        }

        MfaHandler.Launcher launcher = authHandler.getLauncher();
        if (null == launcher) {
            // Without a launcher, the handler's onSuccess runs right away, followed by RESULT_OK.
            finishWithResult(authHandler);
            return;
        }
        //执行成功handler事件
        launcher.launch(new MfaHandler.HandlerCallback() {

            @Override
            public void onSuccess() {
                finishWithResult(authHandler);
            }

            @Override
            public void onError(Exception e) {
                onAuthException(e);
            }

            @Override
            public void onCancel() {
                onAuthCancel();
            }
        });
    }

    private void finishWithResult(MfaHandler handler) {
        if(null != handler){
            // The handler hears onSuccess before the field is cleared and the result is set.
            handler.onSuccess();
        }
        authHandler = null;
        setResult(RESULT_OK);
        finish();
    }

    protected void onAuthError(SDKError error) {
        dismissDialog();
        if(hasAuthHandler()){
            // The handler is told of the error before the result intent is built. Without a
            // handler, only the result carries the error.
            authHandler.onError(error);
        }
        authHandler = null;
        Bundle bundle = new Bundle();
        bundle.putString("error_code", error.getCode());
        bundle.putString("error_msg", error.getMsg());
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_FIRST_USER, data);
        finish();
    }

    protected void onAuthException(Exception e) {
        // Wraps the launcher's exception with a fixed message, so it leaves through the same error
        // path and result codes.
        onAuthError(ErrorUtils.createError("fail to execute success executor", e));
    }

    protected void onAuthCancel() {
        dismissDialog();
        //取消
        if(hasAuthHandler()){
            authHandler.onCancel();
        }
        authHandler = null;
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void showLoading() {
        showMessage(getString(R.string.holdon_));
    }

    protected boolean hasAuthHandler() {
        return null != authHandler;
    }

    /**
     * Each concrete screen names the method it handles; FacePrintEnrollActivity, for example,
     * returns FACE.
     */
    public abstract MfaMethod getMfaMethod();
}
