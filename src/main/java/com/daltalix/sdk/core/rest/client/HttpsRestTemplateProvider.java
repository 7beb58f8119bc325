/*
 * Takes the HTTPS port from the server URL and returns a RestTemplate from
 * HttpsRestTemplateFactory for that port.
 */
package com.daltalix.sdk.core.rest.client;

import android.content.Context;
import android.text.TextUtils;

import org.springframework.web.client.RestTemplate;

public class HttpsRestTemplateProvider implements RestTemplateProvider {
    @Override
    public RestTemplate getRestTemplate(Context appContext, String serverUrl) {
        int port = 443;
       final String[] split = serverUrl.split(":");


        //url中带了port
        if(split.length==3 && !TextUtils.isEmpty(split[2])){
            String portSplit = split[2];
            final int indexOfDiag = portSplit.indexOf("/");
            if(indexOfDiag>=0){
                portSplit = portSplit.substring(0,indexOfDiag);
            }
            port = Integer.parseInt(portSplit);
        }
        return HttpsRestTemplateFactory.createRestTemplate(appContext,port);
    }
}
