/*
 * RestParam subclass naming a user API key, a request id and an MFA method. All three fields start
 * null and are plain get/set pairs that store what they are given.
 */
package com.daltalix.sdk.core.biz.entity.params;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.rest.RestParam;

public class RequestResultParam extends RestParam {
    private String userApiKey;
    private String requestId;
    /**
     * Although it is named type, this holds an MfaMethod, not a RequestResultState.
     */
    private MfaMethod type;

    public String getUserApiKey() {
        return userApiKey;
    }

    public void setUserApiKey(String pUserApiKey) {
        userApiKey = pUserApiKey;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String pRequestId) {
        requestId = pRequestId;
    }

    public MfaMethod getType() {
        return type;
    }

    public void setType(MfaMethod pMethod) {
        type = pMethod;
    }
}
