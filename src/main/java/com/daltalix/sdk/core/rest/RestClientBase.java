/*
 * Base class for service clients. Each call is sent as a JSON POST through a RestTemplate, and the
 * reply is unwrapped into a RestResult or a typed object. A caller builds a RestRequest with
 * buildRequest, which adds the user apiKey header, then calls request or doRequest. doRequest
 * first makes sure the template matches the current CoreConfig.URL_REST_SERVER, so a server change
 * takes effect on the next call of every client. The apiKey and the location are static, so all
 * instances share them.
 */
package com.daltalix.sdk.core.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltalix.sdk.core.CoreConfig;
import com.daltalix.sdk.core.biz.entity.Location;
import com.daltalix.sdk.core.exception.RemoteException;
import com.daltalix.sdk.core.rest.client.HttpsRestTemplateProvider;
import com.daltalix.sdk.core.rest.client.PlainRestTemplateProvider;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务调用客户端基类。服务器地址每次调用时取自 CoreConfig.URL_REST_SERVER；
 * 用户 apiKey 由所有客户端实例共享，并保存在 sdk_public_db 中，重启后仍在。
 */
public class RestClientBase {

    private static final String PREFS_NAME = "sdk_public_db";

    private static final String KEY_USER_API_KEY = "userApiKey";

    /**
     * 所有客户端共享的用户 apiKey；为 null 时从 sdk_public_db 读取
     */
    private static String sharedUserApiKey;

    /**
     * 最近一次定位，所有客户端共享
     */
    private static Location location;

    protected Context context;

    protected String mUserApiKey;

    protected RestTemplate mRestTemplate;

    /**
     * mRestTemplate 所对应的服务器地址
     */
    private String templateServer;

    public RestClientBase(Context context) {
        // Keeps the application context when one exists, so a client does not hold on to a
        // short-lived context; otherwise it uses the given one.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ensureRestTemplate();
    }

    public String getUserApiKey() {
        // Loaded from preferences only once. If nothing is stored, the value stays null and
        // preferences are read again on the next call.
        if (sharedUserApiKey == null) {
            sharedUserApiKey = getPreferences().getString(KEY_USER_API_KEY, null);
        }
        mUserApiKey = sharedUserApiKey;
        return mUserApiKey;
    }

    public void setUserApiKey(String userApiKey) {
        sharedUserApiKey = userApiKey;
        mUserApiKey = userApiKey;
        // commit() writes synchronously. Passing null removes the key, so the next lazy load finds
        // nothing.
        getPreferences().edit().putString(KEY_USER_API_KEY, userApiKey).commit();
    }

    public String getFullUrl(String path) {
        // Plain concatenation, so path must bring its own leading slash.
        return getRootUrl() + path;
    }

    public String getRootUrl() {
        return CoreConfig.URL_REST_SERVER;
    }

    /**
     * 服务器地址去掉最后一段，如 http://host:port/ngiam-rst 为 http://host:port
     */
    public String getRootRootUrl() {
        String server = getRootUrl();
        int pos = server.lastIndexOf("/");
        return pos > 6 ? server.substring(0, pos) : server;
    }

    public void changeServer(String serverAddress) {
        // Changes the global server for every client. This client rebuilds its template at once;
        // other clients rebuild on their next doRequest.
        CoreConfig.URL_REST_SERVER = serverAddress;
        ensureRestTemplate();
    }

    public void changeLocation(Location location) {
        // Static, so the location is shared by all clients.
        RestClientBase.location = location;
    }

    /**
     * 第三方应用的 clientApiKey 请求头
     */
    public Map<String, Object> getExtraMap(String clientApiKey) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("clientApiKey", clientApiKey);
        return headers;
    }

    public RestRequest buildRequest(Object body) {
        return buildRequest(null, body);
    }

    /**
     * Headers are set in order: content type, user apiKey, then the extra ones. Because set
     * replaces, an extra header with the same name overrides the earlier ones. Each extra value
     * becomes text through String.valueOf, so a null value turns into "null".
     */
    public RestRequest buildRequest(Map<String, Object> headers, Object body) {
        RestRequest request = new RestRequest();
        request.getHeaders().set(HttpHeaders.CONTENT_TYPE, "application/json;charset=UTF-8");
        String userApiKey = getUserApiKey();
        if (!TextUtils.isEmpty(userApiKey)) {
            request.getHeaders().set(KEY_USER_API_KEY, userApiKey);
        }
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                request.getHeaders().set(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        request.setBody(body);
        return request;
    }

    public <T> T request(String url, RestRequest request, Class<T> clazz) {
        RestResult result = doRequest(url, request);
        // Void.class skips parsing. A missing data field or JSON null also gives null.
        if (clazz == Void.class || isEmpty(result.getData())) {
            return null;
        }
        try {
            return GsonUtils.fromJson(result.getData(), clazz);
        } catch (Exception e) {
            // Parse failures are wrapped, so callers only have to handle RemoteException.
            throw new RemoteException(e);
        }
    }

    public <T> T request(String url, RestRequest request, TypeToken<T> type) {
        RestResult result = doRequest(url, request);
        // Unlike the Class overload, there is no Void check here; only empty data gives null.
        if (isEmpty(result.getData())) {
            return null;
        }
        try {
            return GsonUtils.fromJson(result.getData(), type);
        } catch (Exception e) {
            throw new RemoteException(e);
        }
    }

    /**
     * POST 请求，返回成功的响应；服务端返回错误时抛出 RemoteException，其 response 为该 RestResult
     */
    public RestResult doRequest(String url, RestRequest request) {
        // Checked on every call so that a server changed by any client or by CoreConfig is picked
        // up before sending.
        ensureRestTemplate();
        ResponseEntity<RestResult> response;
        try {
            HttpEntity<Object> entity = new HttpEntity<>(request.getBody(), request.getHeaders());
            response = mRestTemplate.exchange(url, HttpMethod.POST, entity, RestResult.class);
        } catch (RestClientException e) {
            throw new RemoteException(e);
        }
        RestResult result = response.getBody();
        if (result == null) {
            // A reply with no body is treated as a failure, with no RestResult attached.
            throw new RemoteException("empty response: " + url, null);
        }
        // Cookies are attached before the status check, so a failed result carried by the
        // exception also has them.
        result.setCookies(parseCookies(response.getHeaders().get(HttpHeaders.SET_COOKIE)));
        // A status that is missing or unknown is null, which is not SUCCESS, so it also throws.
        // The data is then the RestErrorData from the converter.
        if (result.getStatus() != ResultCode.SUCCESS) {
            throw new RemoteException("request failed: " + url, result);
        }
        return result;
    }

    private void ensureRestTemplate() {
        String server = CoreConfig.URL_REST_SERVER;
        // Rebuilt when no template exists yet or the server has changed. The provider depends on
        // the scheme: a switch from http to https gets the HTTPS provider.
        if (mRestTemplate == null || !TextUtils.equals(server, templateServer)) {
            mRestTemplate = (server.startsWith("https") ? new HttpsRestTemplateProvider() : new PlainRestTemplateProvider())
                    .getRestTemplate(context, server);
            templateServer = server;
        }
    }

    private static boolean isEmpty(Object data) {
        // JsonNull is treated as empty, because successful data stays as a raw JsonElement.
        return data == null || (data instanceof JsonElement && ((JsonElement) data).isJsonNull());
    }

    /**
     * Only the name=value part before the first ';' of each header is kept. For example,
     * "JSESSIONID=abc; Path=/" gives key JSESSIONID and value abc. Pairs with no '=', or with '='
     * first, are skipped. A later cookie with the same name replaces an earlier one.
     */
    private static Map<String, String> parseCookies(List<String> setCookies) {
        Map<String, String> cookies = new HashMap<>();
        if (setCookies != null) {
            for (String setCookie : setCookies) {
                String pair = setCookie.split(";")[0];
                int pos = pair.indexOf("=");
                if (pos > 0) {
                    cookies.put(pair.substring(0, pos).trim(), pair.substring(pos + 1).trim());
                }
            }
        }
        return cookies;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
