/*
 * RestParam subclass carrying a client API key, a RequestResultState status, the MFA methods
 * involved and an extra code string. Otherwise it is shaped like RequestThirdPartySsoResultParam.
 * All fields start null, and the setters store references without copying.
 */
package com.daltalix.sdk.core.biz.entity.params;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.rest.RestParam;

import java.util.List;

public class RequestThirdPartyVerifyResultParam extends RestParam {

    private String clientApiKey;
    private RequestResultState status;
    private List<MfaMethod> methods;
    /**
     * A free-form string that this class does not check; it stays null unless setCode is called.
     */
    private String code;

    public String getClientApiKey() {
        return clientApiKey;
    }

    public void setClientApiKey(String clientApiKey) {
        this.clientApiKey = clientApiKey;
    }


    public RequestResultState getStatus() {
        return status;
    }

    public void setStatus(RequestResultState status) {
        this.status = status;
    }

    public List<MfaMethod> getMethods() {
        return methods;
    }

    public void setMethods(List<MfaMethod> methods) {
        this.methods = methods;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
