/*
 * Client-side error codes, each pairing a fixed code string with a user-facing message; ERROR is
 * the fallback that ErrorUtils returns whenever a failure cannot be mapped to a server code.
 */
package com.priverel.iam.mfa.android.sdk.a;

import com.daltalix.sdk.core.biz.SDKError;

/**
 * 异常业务码
 *
 */
public enum  ClientError implements SDKError {

    ERROR("CLIENT-ERROR-001", "操作超时，请重试"),
    UNSUPPORT_OPERATION("CLIENT-ERROR-002", "暂不支持该操作"),
    UNSUPPORT_METHOD("CLIENT-ERROR-003", "暂不支持该认证方式"),
    ACCOUNT_DENY("CLIENT-ERROR-004", "用户被禁止"),
    ACCOUNT_ERROR("CLIENT-ERROR-005", "当前安全令的用户信息和移动端的登录信息不一致"),
    USER_CANCEL("CLIENT-ERROR-006", "用户取消了本次操作");

    private String mCode;
    private String msg;

    private ClientError(String code, String msg) {
        this.mCode = code;
        this.msg = msg;
    }

    @Override
    public String getCode() {
        return mCode;
    }

    @Override
    public String getMsg() {
        return msg;
    }

}
