/*
 * RestParam plus one user API key string, shaped the same as RequestQueryHistoryParam.
 */
package com.daltalix.sdk.core.biz.entity.params;

import com.daltalix.sdk.core.rest.RestParam;

public class RequestQueryParam extends RestParam {
    private String userApiKey;

    public String getUserApiKey() {
        return userApiKey;
    }

    public void setUserApiKey(String pUserApiKey) {
        userApiKey = pUserApiKey;
    }
}
