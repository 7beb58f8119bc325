/*
 * Extends RestParam with a single user API key field; otherwise it has the same shape as
 * RequestQueryParam.
 */
package com.daltalix.sdk.core.biz.entity.params;

import com.daltalix.sdk.core.rest.RestParam;

public class RequestQueryHistoryParam extends RestParam {
    private String userApiKey;

    public String getUserApiKey() {
        return userApiKey;
    }

    public void setUserApiKey(String pUserApiKey) {
        userApiKey = pUserApiKey;
    }
}
