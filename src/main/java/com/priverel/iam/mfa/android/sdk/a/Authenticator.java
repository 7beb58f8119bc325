package com.priverel.iam.mfa.android.sdk.a;

import android.app.Activity;

import com.daltalix.sdk.core.biz.SDKError;

/*
 * 认证接口
 *
 */
public interface Authenticator {

    /**
     * 判断当前设备是否支持该认证方式
     */
    SDKError supportDevice(Activity act);

    /**
     * 注册
     *
     * @param uid 用户ID
     */
    void enroll(Activity activity, String uid, Callback callback);

    /**
     * 认证
     *
     * @param uid 用户ID
     */
    void verify(Activity activity, String uid, Callback callback);

    /**
     * 注销
     *
     * @param uid 用户ID
     */
    void delete(Activity activity, String uid, Callback callback);

    /**
     * 判断是否已经注册
     *
     * @param uid 用户ID
     */
    boolean hasEnroll(Activity activity, String uid);

    /**
     * In BaseAuthenticator, clears stored state only when the activity is null or is the one that
     * started the last operation.
     */
    void destroy(Activity activity);
}
