/*
 * Builds a new RestTemplate on each call over Spring's HttpURLConnection-based request factory. It
 * uses the connect and read timeouts from CoreConfig and the same converter list as the HTTPS
 * factory. Nothing is cached or shared between templates.
 */
package com.daltalix.sdk.core.rest.client;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import com.daltalix.sdk.core.CoreConfig;
import com.daltalix.sdk.core.rest.RestMessageConverter;

public class RestTemplateFactory {

    /**
     * 构建RestTemplate
     */
    public static RestTemplate createRestTemplate(){
        final ClientHttpRequestFactory requestFactory = createRequestFactory();

        // The request factory goes in through the constructor, and the converter list set next
        // replaces Spring's default converters.
        final RestTemplate restTemplate = new  RestTemplate(requestFactory);
        final List<HttpMessageConverter<?>> httpMessageConverters = createMessageConverters();
        // 设置用于消息转换的HttpMessageConverter列表
        restTemplate.setMessageConverters(httpMessageConverters);
        return restTemplate;
    }

    private  static ClientHttpRequestFactory createRequestFactory(){
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // SimpleClientHttpRequestFactory takes both timeouts in milliseconds.
        factory.setReadTimeout(CoreConfig.HTTP_READ_TIMEOUT);
        factory.setConnectTimeout(CoreConfig.HTTP_CONN_TIMEOUT);
        return factory;
    }

    /**
     * 构建HttpMessageConverter列表
     */
    private static List<HttpMessageConverter<?>> createMessageConverters(){

        // Order decides priority, because RestTemplate uses the first converter that accepts a
        // type and media type. So RestMessageConverter comes before form, resource and UTF-8
        // string handling.
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
        messageConverters.add(new RestMessageConverter());
        final FormHttpMessageConverter formHttpMessageConverter = new FormHttpMessageConverter();
        messageConverters.add(formHttpMessageConverter);
        messageConverters.add(new ResourceHttpMessageConverter());
        messageConverters.add(new StringHttpMessageConverter(Charset.forName("UTF-8")));
        return messageConverters;
    }
}
