package com.priverel.iam.mfa.android.app.helper.mfa;

import android.app.Activity;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.helper.mfa.strategy.AuthMethodManager;

/**
 * 入口类
 */
public final class MfaClient {

    /**
     * 简单模式
     * @param activity 启动此方法的 Activity
     * @param id       用户 ID
     * @param method   认证方式
     * @param options  简单模式下的选项
     * @param callback 回调接口
     */
    public static void startSimple(Activity activity, String id,
                                   MfaMethod method, SimpleOptions options, MfaHandler callback) {
        AuthMethodManager.getInstance().start(activity, id, method, options, callback);
    }

    /**
     * 自定义模式
     * @param activity 启动此方法的 Activity
     * @param id       用户 ID
     * @param method   认证方式
     * @param options  自定义选项
     * @param callback 回调接口
     */
    public static void startWithOptions(Activity activity, String id,
                                        MfaMethod method, VerifyOptions options, MfaHandler callback) {
        // Every call here goes through the AuthMethodManager singleton, so all running state lives
        // there, not in this class.
        AuthMethodManager.getInstance().startWithOptions(activity, id, method, options, callback);
    }

    /**
     * MFA 模式：已注册时验证，未注册时注册
     * @param activity 启动此方法的 Activity
     * @param id       用户 ID
     * @param method   认证方式
     * @param listener 流程监听（可为 null）
     * @param callback 回调接口
     */
    public static void startMfa(Activity activity, String id, MfaMethod method,
                                MfaListener listener, MfaHandler callback) {
        if (hasEnroll(activity, id, method)) {
            startWithOptions(activity, id, method, new VerifyOptions().setMode(Mode.SDK_VERIFY), callback);
        } else {
            startSimple(activity, id, method, null, callback);
        }
    }

    public static void delete(Activity activity, String id, MfaMethod method, MfaHandler callback) {
        AuthMethodManager.getInstance().delete(activity, id, method, callback);
    }

    /**
     * 是否正在运行
     * @return true: running false: not
     */
    public static boolean isRunning() {
        return AuthMethodManager.getInstance().isInProgress();
    }

    /**
     * 获取环境
     * @return 返回当前环境
     * @see Environment
     */
    public static Environment getEnvironment() {
        return AuthMethodManager.getInstance().getCurrentLevel();
    }

    /**
     * 取消
     */
    public static void cancel() {
        // Cancels whatever the manager is currently running; MfaFlowController.dismiss relies on
        // this.
        AuthMethodManager.getInstance().cancelCurrent();
    }

    /**
     * 用户是否注册
     * @param activity 当前的 Activity
     * @param id       用户 ID
     * @param method   认证方式
     * @return true: yes, false:no
     */
    public static boolean hasEnroll(Activity activity, String id, MfaMethod method) {
        return AuthMethodManager.getInstance().isEnrolled(activity, id, method);
    }

    /**
     * 把服务端的注册状态同步到本机
     * @param activity 当前的 Activity
     * @param id       用户 ID
     * @param method   认证方式
     * @param callback 同步后的回调接口
     */
    public static void synchronize(Activity activity, String id,
                              MfaMethod method, MfaHandler callback) {
        AuthMethodManager.getInstance().synchronize(activity, id, method, callback);
    }

    /**
     * 判定设备是否支持此认证方式，并返回不支持时的错误信息
     * @param activity 当前的 Activity
     * @param method   认证方式
     * @return 如果支持，返回 null，如果不支持，返回错误原因
     */
    public static SDKError checkDevice(Activity activity, MfaMethod method) {
        // A null result means the method is usable on this device.
        return AuthMethodManager.getInstance().checkSupport(activity, method);
    }

}
