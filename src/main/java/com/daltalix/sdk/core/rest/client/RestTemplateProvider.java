package com.daltalix.sdk.core.rest.client;

import android.content.Context;

import org.springframework.web.client.RestTemplate;

/**
 * Rest 操作模板
 */
public interface RestTemplateProvider {
    /**
     * 获取Rest 操作模板
     * @param appContext 应用程序上下文信息
     * @param serverUrl 服务器地址
     * @return Rest 操作模板
     */
    RestTemplate getRestTemplate(Context appContext,String serverUrl);

}
