/*
 * Error codes of the MDM module, each pairing a code string with a message for SDKError lookups.
 * ERROR is the one handed to the handler in MdmErrors.
 */
package com.daltalix.sdk.mdm;

import com.daltalix.sdk.core.biz.SDKError;

public enum MdmError implements SDKError {
    ERROR("MDM-ERROR-001", "系统异常"),
    NOT_SET_APIKEY("MDM-ERROR-002", "未配置apiKey");
    private String mCode;
    private String msg;

    MdmError(String code, String msg) {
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
