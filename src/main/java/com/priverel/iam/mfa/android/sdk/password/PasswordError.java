/*
 * Error codes and messages for the password authenticator. Each exposes a fixed code string and a
 * user-facing message through SDKError, and PasswordManager passes them to its callback.
 */
package com.priverel.iam.mfa.android.sdk.password;

import com.daltalix.sdk.core.biz.SDKError;

public enum PasswordError implements SDKError {
    NOT_ENROLL("CLIENT-PASSWORD-ERROR-001", "验证密码未注册"),
    HAS_ENROLL("CLIENT-PASSWORD-ERROR-002", "验证密码已经注册"),
    INPUT_EMPTY("CLIENT-PASSWORD-ERROR-003", "验证密码未输入"),
    INPUT_NOT_MATCH("CLIENT-PASSWORD-ERROR-004", "验证密码两次输入不一致"),
    NOT_MATCH("CLIENT-PASSWORD-ERROR-005", "验证密码不匹配"),
    /**
     * EXISTS is raised when a newly entered password hashes to the digest already stored for the
     * user.
     */
    EXISTS("CLIENT-PASSWORD-ERROR-006", "验证密码与修改前一致，请重新设置"),;

    private String mCode;
    private String msg;

    PasswordError(String code, String msg) {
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
