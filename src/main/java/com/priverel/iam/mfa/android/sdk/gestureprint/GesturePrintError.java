/*
 * Error values for gesture authentication, each a fixed client code plus a Chinese message exposed
 * through the SDKError interface.
 */
package com.priverel.iam.mfa.android.sdk.gestureprint;

import com.daltalix.sdk.core.biz.SDKError;

public enum GesturePrintError implements SDKError {
    /**
     * 系统异常
     */
    ERROR("CLIENT-GESTUREPRINT-ERROR-001","系统异常"),

    /**
     * 手势未注册
     */
    NOT_ENROLL("CLIENT-GESTUREPRINT-ERROR-002","手势未注册"),

    /**
     * 手势已注册
     */
    HAS_ENROLL("CLIENT-GESTUREPRINT-ERROR-003","手势已注册");

    private String mCode;
    private String msg;

    /**
     * Each constant's code and message are set once here and returned unchanged by the getters.
     */
    GesturePrintError(String code, String msg) {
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
