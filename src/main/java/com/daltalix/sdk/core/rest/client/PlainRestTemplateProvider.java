/*
 * Returns a new plain RestTemplate from RestTemplateFactory on every call, ignoring the context
 * and the server URL.
 */
package com.daltalix.sdk.core.rest.client;

import android.content.Context;

import org.springframework.web.client.RestTemplate;

public class PlainRestTemplateProvider  implements RestTemplateProvider{
    @Override
    public RestTemplate getRestTemplate(Context appContext, String serverUrl) {
        return RestTemplateFactory.createRestTemplate();
    }

}
