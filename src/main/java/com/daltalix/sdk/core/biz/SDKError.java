/*
 * Contract for any SDK failure: a machine-readable code plus a human message.
 */
package com.daltalix.sdk.core.biz;

public interface SDKError
{
    /**
     * 取得错误码
     */
    String getCode();
    
    /**
     * 取得错误信息
     */
    String getMsg();
}
