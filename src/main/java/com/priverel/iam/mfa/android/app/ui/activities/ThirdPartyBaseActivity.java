/*
 * Base for screens started by other apps: it logs the user in, lets a subclass do the work, and
 * reports the outcome back to the calling package with a broadcast. initViews clears dispatcher
 * state, reads apiKey and packageName, and starts LoginManager.login; success hands over to
 * onLoggedIn, and failure sends a cancel result. Every result goes through sendResult, which
 * broadcasts a code and message to packageName with the subclass's action and then closes all
 * activities. Leaving through home, recent apps, lock, assist or back becomes handleBack, which
 * ends the login while it is still running and otherwise sends a cancel.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.logger.Logger;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.bean.StringPair;
import com.priverel.iam.mfa.android.app.helper.LoginManager;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.sdk.a.ClientError;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des: 第三方调用基类Activity
 */
@EActivity
public abstract class ThirdPartyBaseActivity extends BaseActivity {
    /**
     * 三方接口凭证
     */
    protected String apiKey;
    /**
     * 三方包名
     */
    protected String packageName;
    /**
     * 三方登陆
     */
    protected LoginManager loginManager;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private SystemDialogReceiver systemDialogReceiver = new SystemDialogReceiver();
    /**
     * 处理过Home键
     */
    private boolean homeKeyHandled = false;
    /**
     * 是否允许Broadcast
     */
    private boolean broadcastEnabled = true;

    @Override protected int getLayoutId(){
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册home键监听器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(systemDialogReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // 反注册home键监听器
        unregisterReceiver(systemDialogReceiver);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // 清理上次调用的状态
        ActionDispatcher.getInstance().cancelAll();
        // Clears work and state left by a previous call before this call's extras are read.
        ActionDispatcher.getInstance().reset();

        // 获取参数
        parseExtras();

        // 启动三方登陆
        loginManager = LoginManager.getInstance();
        loginManager.login(this, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                onLoggedIn();
                // loginManager stays non-null only while login is running; handleBack reads it to
                // choose between ending the login and cancelling the business step.
                loginManager = null;
            }

            @Override
            public void onFailure() {
                // 结束登陆
                sendCancel();
                loginManager = null;
            }
        });
    }

    /**
     * 读取参数
     */
    protected void parseExtras() {
        apiKey = extras.getString("apiKey");
        packageName = extras.getString("packageName");
    }

    protected abstract void onLoggedIn();

    protected abstract String getIntentAction();

    /**
     * 处理Back键
     */
    protected void handleBack() {
        // A non-null loginManager means the login callback has not run yet.
        if (loginManager != null) {
            // 取消正常登陆
            LoginManager.getInstance().onLoginFinished(false);
        } else {
            // 取消正常业务
            sendCancel();
        }
    }

    /**
     * 返回操作取消
     */
    protected final void sendCancel() {
        sendResult("cancel", ClientError.USER_CANCEL.getMsg(), null);
    }

    /**
     * 返回错误
     */
    protected final void handleError(SDKError error) {
        if (error == null) {
            error = ClientError.ERROR;
        }
        // When handleLogoffCode returns true, the error is taken as handled there and no result is
        // broadcast.
        if (!ErrorHandler.handleLogoffCode(error.getCode(), error.getMsg())) {
            sendErrorResult(error);
        }
    }

    /**
     * 返回错误结果
     */
    protected final void sendErrorResult(SDKError error) {
        sendResult(error.getCode(), error.getMsg(), null);
    }

    /**
     * 延时返回错误
     */
    @UiThread(delay = 600L)
    void finishWithError(SDKError error) {
        // 取消处理时暂不发送广播
        broadcastEnabled = false;
        // With broadcasts off, any sendResult that runs during handleBack is dropped. The caller
        // therefore receives this error rather than a cancel result, and the screens are not
        // closed before it is sent.
        handleBack();
        // 恢复广播
        broadcastEnabled = true;
        // 返回自身的错误异常
        sendErrorResult(error);
    }

    /**
     * 返回成功
     */
    protected final void sendSuccess(Bundle result) {
        sendResult("success", null, result);
    }

    /**
     * 返回结果
     */
    private void sendResult(String code, String msg, Bundle result) {
        // For example, sendCancel produces code cancel with the USER_CANCEL message, and
        // sendSuccess produces code success with a null message plus the caller's bundle entries.
        if (broadcastEnabled) {
            Intent intent = new Intent(getIntentAction());
            // Limits delivery of the result to the calling app's package.
            intent.setPackage(packageName);
            if (result == null) {
                result = new Bundle();
            }
            result.putString("code", code);
            result.putString("message", msg);
            intent.putExtras(result);
            sendBroadcast(intent);
            ActionDispatcher.getInstance().reset();
            // 统一关闭所有页面
            AppHelper.finishAllActivities();
        }
    }

    /**
     * 展示等待
     */
    protected final void showProgress(DialogInterface.OnCancelListener onCancelListener) {
        // A loading dialog that is already showing is kept and only given the new cancel listener,
        // so repeated calls do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnCancelListener(onCancelListener);
        } else {
            dialog = DialogHelper.getInstance().createLoadingDialog(this,
                    getString(R.string.holdon_));
            dialog.setOnCancelListener(onCancelListener);
            dialog.show();
        }
    }

    /**
     * 取消等待
     */
    protected final void dismissProgress() {
        dismissDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onStateNotSaved runs right after the state is written, so the activity treats its state
        // as not saved.
        super.onSaveInstanceState(outState);
        // 放弃恢复功能
        onStateNotSaved();
    }

    /**
     * 内部触发的登出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppLogoffEvent(final StringPair pair) {
        // For example, a pair with an empty or null first value becomes ClientError.ERROR.
        // Otherwise the pair's first and second values become the code and message, delivered 600
        // ms later through finishWithError.
        finishWithError(TextUtils.isEmpty(pair.first) ? ClientError.ERROR : new SDKError() {
            @Override
            public String getCode() {
                return pair.first;
            }

            @Override
            public String getMsg() {
                return pair.second;
            }
        });
    }

    /**
     * 系统对话框关闭事件
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        /**
         * 触发取消的关闭原因
         */
        private final String[] stopReasons = new String[]{"homekey", "recentapps", "lock", "assist"};

        @Override
        public void onReceive(Context context, Intent intent) {
            // 已处理过则忽略
            if (homeKeyHandled) return;
            // 收到相关意图
            String action = intent.getAction();
            Logger.d("onReceive: action: " + action);
            // Only the reasons in stopReasons act; any other reason, or none, leaves the activity
            // alone.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                for (String stopReason : stopReasons) {
                    if (stopReason.equals(reason)) {
                        // homeKeyHandled is never cleared, so only the first matching broadcast in
                        // this activity's lifetime calls handleBack.
                        handleBack();
                        // 保证home键只处理一次
                        homeKeyHandled = true;
                        break;
                    }
                }
            }
        }
    }
}
