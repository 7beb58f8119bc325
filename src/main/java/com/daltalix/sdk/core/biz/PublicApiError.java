/*
 * Fixed SDK error pairs: a generic system failure and a rejected app key, each with a stable code
 * and a message.
 */
package com.daltalix.sdk.core.biz;

public enum PublicApiError implements SDKError
{
    ERROR("PUBLIC-ERROR-001", "系统异常"),
    ERROR_API_KEY("PUBLIC-ERROR-002", "apiKey不正确");
    
    private String mCode;
    
    private String msg;
    
    PublicApiError(String code, String message)
    {
        this.mCode = code;
        this.msg = message;
    }
    
    @Override
    public String getCode()
    {
        return mCode;
    }
    
    @Override
    public String getMsg()
    {
        return msg;
    }
}
