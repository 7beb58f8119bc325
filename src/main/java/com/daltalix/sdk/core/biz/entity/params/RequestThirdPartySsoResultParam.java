/*
 * RestParam subclass reporting a result for a client API key: a RequestResultState status and the
 * MFA methods involved. It matches RequestThirdPartyVerifyResultParam except that it has no code
 * field.
 */
package com.daltalix.sdk.core.biz.entity.params;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.rest.RestParam;

import java.util.List;

public class RequestThirdPartySsoResultParam extends RestParam {
    private String clientApiKey;
    private RequestResultState status;
    /**
     * Stored exactly as passed to setMethods. There is no single-method helper like
     * PushResultParam.setMethod, so the caller builds the list.
     */
    private List<MfaMethod> methods;

    public String getClientApiKey() {
        return clientApiKey;
    }

    public void setClientApiKey(String pClientApiKey) {
        clientApiKey = pClientApiKey;
    }

    public RequestResultState getStatus() {
        return status;
    }

    public void setStatus(RequestResultState pStatus) {
        status = pStatus;
    }

    public List<MfaMethod> getMethods() {
        return methods;
    }

    public void setMethods(List<MfaMethod> pMethods) {
        methods = pMethods;
    }

}
