/*
 * Result of one service call as produced by RestMessageConverter. The status decides what kind of
 * object data holds, and cookies are added afterwards by doRequest.
 */
package com.daltalix.sdk.core.rest;

import java.util.Map;

/**
 * 服务端响应：状态与数据。成功时 data 为 JsonElement，失败时为 RestErrorData；cookies 来自 Set-Cookie
 */
public class RestResult {

    private ResultCode status;

    /**
     * Cast it according to status: a JsonElement on SUCCESS, a RestErrorData otherwise.
     */
    private Object data;

    /**
     * Set by doRequest from Set-Cookie headers; never null after doRequest.
     */
    private Map<String, String> cookies;

    public ResultCode getStatus() {
        return status;
    }

    public void setStatus(ResultCode status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public void setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
    }
}
