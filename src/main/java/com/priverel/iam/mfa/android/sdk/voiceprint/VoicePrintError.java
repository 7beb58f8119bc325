/*
 * Fixed set of voiceprint error cases, each pairing a client error code with a Chinese user-facing
 * message, exposed through SDKError.
 */
package com.priverel.iam.mfa.android.sdk.voiceprint;

import com.daltalix.sdk.core.biz.SDKError;

public enum VoicePrintError implements SDKError {
    //初始化失败
    FAIL_INIT("CLIENT-VOICEPRINT-ERROR-1001", "引擎初始化失败"),
    //获取密码失败
    FAIL_GETPASSWORD("CLIENT-VOICEPRINT-ERROR-1002", "获取声纹密码失败"),
    //采样有太多噪音
    MSS_ERROR_IVP_MUCH_NOISE("CLIENT-VOICEPRINT-ERROR-1003", "您的周围有太多噪音"),
    //采样时间太短
    MSS_ERROR_IVP_UTTER_TOO_SHORT("CLIENT-VOICEPRINT-ERROR-1004", "您的录音太短"),
    //所读文本和数字密码数字不匹配
    MSS_ERROR_IVP_TEXT_NOT_MATCH("CLIENT-VOICEPRINT-ERROR-1005", "您所读的文本不一致"),
    //声纹注册失败
    FAIL_ENROLL("CLIENT-VOICEPRINT-ERROR-1006", "声纹注册失败"),
    //声纹删除失败
    FAIL_DEL("CLIENT-VOICEPRINT-ERROR-1007", "声纹删除失败"),
    //声纹验证失败
    FAIL_VERIFY("CLIENT-VOICEPRINT-ERROR-1008", "本次声纹验证不通过"),
    //未注册声纹
    NOT_ENROLL("CLIENT-VOICEPRINT-ERROR-1009", "未注册声纹，请在安全中心录入声纹"),
    //未发现录音设备
    UNSUPPORT_DEVICE("CLIENT-VOICEPRINT-ERROR-1010", "未发现录音设备"),
    //网络异常
    NOT_NET("CLIENT-VOICEPRINT-ERROR-1011", "当前网络有问题，请检查网络后重试");

    /**
     * Each constant has a distinct code, with suffixes 1001 through 1011 in declaration order, so
     * getCode() alone identifies the case.
     */
    private String mCode;
    private String msg;

    /**
     * Both values are fixed per constant at declaration and are only read through the two getters
     * below.
     */
    VoicePrintError(String code, String msg) {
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
