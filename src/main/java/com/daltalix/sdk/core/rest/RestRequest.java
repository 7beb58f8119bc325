/*
 * Header and body holder that buildRequest fills and doRequest turns into an HttpEntity.
 */
package com.daltalix.sdk.core.rest;

import org.springframework.http.HttpHeaders;

/**
 * 一次服务调用的请求：请求头与请求体
 */
public class RestRequest {

    /**
     * Created empty with each request, so headers set on one request never leak into another.
     */
    private HttpHeaders headers = new HttpHeaders();

    private Object body;

    public HttpHeaders getHeaders() {
        return headers;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
