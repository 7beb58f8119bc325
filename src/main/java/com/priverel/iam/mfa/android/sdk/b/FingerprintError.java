/*
 * Fingerprint error codes, each pairing a fixed code with a user-facing message that callers
 * receive through Callback.onError. FingerprintAuthenticator returns these from its device checks
 * and its identify listener.
 */
package com.priverel.iam.mfa.android.sdk.b;

import com.daltalix.sdk.core.biz.SDKError;

/**
 * 异常业务码
 *
 */
public enum FingerprintError implements SDKError {

    UNSUPPORT_DEVICE("CLIENT-FINGERPRINT-ERROR-001", "指纹认证暂不支持本设备"),
    UNSUPPORT_OPERATION("CLIENT-FINGERPRINT-ERROR-002", "暂不支持该操作"),
    SETTING_FINGERPRINT("CLIENT-FINGERPRINT-ERROR-003", "请在设置中设置指纹"),
    MODIFY_FINGERPRINT("CLIENT-FINGERPRINT-ERROR-004", "请在设置中修改指纹"),
    NOT_ENROLL("CLIENT-FINGERPRINT-ERROR-005", "未注册指纹，请在手机设置中录入指纹"),
    TRY_COUNT_OUT("CLIENT-FINGERPRINT-ERROR-006", "指纹识别失败"),
    UNREGONIZED("CLIENT-FINGERPRINT-ERROR-007", "指纹识别次数用尽, 请稍后重试"),
    DEVICE_LOCKED("CLIENT-FINGERPRINT-ERROR-008", "失败次数过多, 指纹识别功能暂时被锁定");

    private String mCode;
    private String msg;

    private FingerprintError(String code, String msg) {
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

    /**
     * Enum constants are single shared instances, so changing a message here changes it for every
     * later use of that constant across the app.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
