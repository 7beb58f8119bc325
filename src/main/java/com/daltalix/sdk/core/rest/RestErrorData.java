/*
 * Error body the converter builds from the data field of a response whose status is not SUCCESS.
 */
package com.daltalix.sdk.core.rest;

/**
 * 服务端返回的错误信息
 */
public class RestErrorData {

    private String code;

    private String errorMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
