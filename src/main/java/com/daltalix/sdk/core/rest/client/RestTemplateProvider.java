package com.daltalix.sdk.core.rest.client;

import android.content.Context;

import org.springframework.web.client.RestTemplate;

/**
 * Rest 操作模板
 */
public interface RestTemplateProvider {
    /**
     * 获取Rest 操作模板
     * @param appContent 应用程序上下文信息
     * @param ipPortProp 服务器IP端口属性
     * @return Rest 操作模板
     */
    RestTemplate getRestTemplate(Context appContent,String ipPortProp);

}
