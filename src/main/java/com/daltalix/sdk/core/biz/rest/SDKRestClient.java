/*
 * Wraps the SDK's server endpoints as one typed method each, on top of the inherited
 * RestClientBase helpers. Every method follows the same path: it builds a RestRequest with
 * buildRequest from a body or parameter map, sometimes together with the map getExtraMap makes
 * from a client API key. It then resolves the path with getFullUrl and passes both to request with
 * the type to decode the reply into, using a Gson TypeToken where that type is generic. The MFA
 * result, QR login and cancel calls add a region query that buildRegionQuery derives from the
 * request id. fetchUserApiKey is the one method that also keeps state, handing the fetched key to
 * setUserApiKey.
 */
package com.daltalix.sdk.core.biz.rest;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.daltalix.sdk.core.biz.entity.AppAccountInfo;
import com.daltalix.sdk.core.biz.entity.AppVerifyStrategy;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.biz.entity.Page;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.SsoResultBean;
import com.daltalix.sdk.core.biz.entity.params.DeviceAdminPermissionReportParam;
import com.daltalix.sdk.core.biz.entity.params.PushMessagePullParam;
import com.daltalix.sdk.core.biz.entity.params.PushMessageReportResultParam;
import com.daltalix.sdk.core.biz.entity.params.PushResultParam;
import com.daltalix.sdk.core.biz.entity.params.RequestQueryParam;
import com.daltalix.sdk.core.biz.entity.params.RequestResultParam;
import com.daltalix.sdk.core.biz.entity.params.RequestThirdPartyVerifyResultParam;
import com.daltalix.sdk.core.biz.entity.runtime.ExchangeRequestDTO;
import com.daltalix.sdk.core.biz.entity.runtime.ExchangeResponseDTO;
import com.daltalix.sdk.core.rest.RestClientBase;
import com.daltalix.sdk.core.rest.RestRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKRestClient extends RestClientBase {

    public SDKRestClient(Context context) {
        super(context);
    }

    /**
     * 合法性校验.
     */
    public boolean validateClientApiKey(String clientApiKey, String pkgName) {
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("c", clientApiKey);
        extraParams.put("p", pkgName);

        // Client key and package name travel under the short keys c and p. The reply is decoded as
        // Void and the method returns true whenever request returns, so the boolean itself carries
        // no server verdict.
        RestRequest restRequest = super.buildRequest(extraParams);
        request(
                super.getFullUrl("/v1/sdk/client/valid"),
                restRequest, Void.class);
        return true;
    }

    /**
     * 用户apikey.
     */
    public String fetchUserApiKey(String clientApiKey, String accountId) {
        // No body map here: both values are concatenated into the query string of the path exactly
        // as given.
        RestRequest restRequest = super.buildRequest(null);
        String response = request(
                super.getFullUrl("/v1/sdk/mobile/userApiKey?c=" + clientApiKey + "&a=" + accountId),
                restRequest, String.class);
        // The reply is stored through the inherited setUserApiKey, and the method then returns the
        // mUserApiKey field rather than the raw response, so callers see the value as the base
        // class holds it.
        setUserApiKey(response);
        return mUserApiKey;
    }

    /**
     * 单个任务详情.
     */
    public PushMessage fetchPushMessageDetail(String id) {
        Map<String, Object> uriVariables = new HashMap<>();
        uriVariables.put("id", id);
        // The message id reaches buildRequest in a map under the key id; the path itself carries
        // no id.
        RestRequest restRequest = super.buildRequest(uriVariables);
        return request(
                super.getFullUrl("/v1/sdk/client/auth/mdm/task"),
                restRequest, PushMessage.class);
    }

    /**
     * 拉取消息.
     */
    public Page<PushMessage> pullPushMessages(PushMessagePullParam param) {
        RestRequest restRequest = super.buildRequest(param);
        // The anonymous TypeToken subclass keeps the generic Page<PushMessage> type at runtime so
        // Gson can decode the page contents.
        return request(
                super.getFullUrl("/v1/sdk/client/auth/device/push"),
                restRequest,
                new TypeToken<Page<PushMessage>>() {});
    }

    //上报任务执行结果
    public void reportPushMessageResult(PushMessageReportResultParam param) {
        RestRequest restRequest = super.buildRequest(param);
        request(
                super.getFullUrl("/v1/sdk/client/auth/mdm/editStatus"),
                restRequest, Void.class);
    }

    //mdm管理员权限开启. 上报
    public void reportDeviceAdminPermission(DeviceAdminPermissionReportParam param) {
        RestRequest restRequest = super.buildRequest(param);
        request(
                super.getFullUrl("/v1/sdk/client/auth/mdm/status"),
                restRequest, Void.class);
    }

    //请求列表
    public List<MfaRecord> fetchRequestList(RequestQueryParam p) {
        RestRequest restRequest = super.buildRequest(p);
        // Same TypeToken pattern as pullPushMessages, but the result is a bare list rather than a
        // Page.
        return request(
                super.getFullUrl("/v1/sdk/client/auth/device/mfaRequests"),
                restRequest,
                new TypeToken<List<MfaRecord>>() {
                });
    }

    //请求审核 结果
    public void pushMfaFruit(RequestResultParam param) {
        RestRequest restRequest = super.buildRequest(param);
        // A null param skips the region lookup, so getRequestId is never called on null, and the
        // request goes to the bare path.
        request(
                super.getFullUrl((param != null ?
                        "/v1/sdk/client/auth/device/mfaFruit" + buildRegionQuery(param.getRequestId())
                        : "/v1/sdk/client/auth/device/mfaFruit").trim()),
                restRequest, Void.class);
    }

    //扫码登录 审核结果
    public void pushQrCodeLoginResult(RequestResultParam param) {
        RestRequest restRequest = super.buildRequest(param);
        // Same URL rule as pushMfaFruit, against the QR login path.
        request(
                super.getFullUrl((param != null ?
                        "/v1/sdk/client/auth/device/request" + buildRegionQuery(param.getRequestId())
                        : "/v1/sdk/client/auth/device/request").trim()),
                restRequest, Void.class);
    }

    //构造region参数
    private String buildRegionQuery(String requestId) {
        // Null or empty ids give an empty string, so callers can append the result without
        // checking it.
        if (TextUtils.isEmpty(requestId)) {
            return "";
        }

        String s = requestId;
        // Only the part after the first colon is kept: for "tx:cn-42" that is "cn-42", and for
        // "a:b:c" only "b" remains.
        if (s.contains(":")) {
            s = s.split(":")[1];
        }
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // The region is the text before the first hyphen. Traced: "cn-42" gives index 2,
        // substring(0, 2) is "cn" and the result is "?region=cn". With no hyphen indexOf returns
        // -1, start stays 0 and the substring is empty, as it also is for a leading hyphen, so no
        // region is added in either case.
        int start = 0;
        int idx = s.indexOf("-");
        if (idx >= start) {
            start = idx;
        }
        String region = s.substring(0, start);
        if (TextUtils.isEmpty(region)) {
            return "";
        }
        return "?region=" + region;
    }

    //请求审核 结果
    public void pushAuditResult(PushResultParam p) {
        // p must not be null, because its client API key is read first; the map getExtraMap builds
        // from that key goes to buildRequest beside the body.
        Map<String, Object> headers = super.getExtraMap(p.getClientApiKey());
        RestRequest restRequest = super.buildRequest(headers, p);
        request(
                super.getFullUrl("/v1/sdk/client/auth/device/mfaResult"),
                restRequest, Void.class);
    }

    //三方应用操作校验结果上报
    public void pushThirdPartyVerifyResult(RequestThirdPartyVerifyResultParam p) {
        // Same two-map request construction as pushAuditResult.
        Map<String, Object> headers = super.getExtraMap(p.getClientApiKey());
        RestRequest restRequest = super.buildRequest(headers, p);
        request(
                super.getFullUrl("/v1/sdk/client/auth/device/actionMfaResult"),
                restRequest, Void.class);
    }

    //取消请求
    public void cancelRequest(String userApiKey, String requestId) {
        // Both values go in the body, and the request id also selects the region query on the URL.
        Map<String, Object> p = new HashMap<>();
        p.put("userApiKey", userApiKey);
        p.put("requestId", requestId);
        RestRequest restRequest = super.buildRequest(p);
        request(
                super.getFullUrl(("/v1/sdk/client/auth/device/cancel" + buildRegionQuery(requestId)).trim()),
                restRequest, Void.class);
    }

    //服务器时间
    public Long fetchServerTime() {
        // Decoded as a boxed Long; SDKService.syncTimeDiff checks it for null and then reports a
        // zero offset.
        RestRequest restRequest = super.buildRequest(null);
        return request(
                super.getFullUrl("/v1/sdk/client/auth/device/syncTime"),
                restRequest,
                Long.class);
    }

    //应用Id
    public String fetchAppApiKey(String clientApiKey) {
        // The client key is used twice, once for the extra map and once in the body under
        // clientApiKey; fetchSsoStrategy and fetchVerifyStrategy repeat this pattern.
        Map<String, Object> headers = super.getExtraMap(clientApiKey);
        Map<String, Object> p = new HashMap<>();
        p.put("clientApiKey", clientApiKey);
        RestRequest restRequest = super.buildRequest(headers, p);
        return request(
                super.getFullUrl("/v1/sdk/client/auth/app/apiKey"),
                restRequest, String.class);
    }

    //SSO策略
    public AppVerifyStrategy fetchSsoStrategy(String clientApiKey) {
        Map<String, Object> headers = super.getExtraMap(clientApiKey);
        Map<String, Object> p = new HashMap<>();
        p.put("clientApiKey", clientApiKey);
        RestRequest restRequest = super.buildRequest(headers, p);
        return request(
                super.getFullUrl("/v1/sdk/client/auth/app/mfa"),
                restRequest, AppVerifyStrategy.class);
    }

    //认证策略
    public AppVerifyStrategy fetchVerifyStrategy(String clientApiKey, String action) {
        Map<String, Object> headers = super.getExtraMap(clientApiKey);
        Map<String, Object> p = new HashMap<>();
        p.put("clientApiKey", clientApiKey);
        // The action is the only field that sets this body apart from the one fetchSsoStrategy
        // sends.
        p.put("action", action);
        RestRequest restRequest = super.buildRequest(headers, p);
        return request(
                super.getFullUrl("/v1/sdk/client/auth/app/action"),
                restRequest, AppVerifyStrategy.class);
    }

    //账号列表
    public List<AppAccountInfo> fetchAccountList(String id) {
        Map<String, Object> uriVariables = new HashMap<>();
        uriVariables.put("id", id);
        RestRequest restRequest = super.buildRequest(uriVariables);
        return request(
                super.getFullUrl("/v1/sdk/client/auth/user/accounts"),
                restRequest, new TypeToken<List<AppAccountInfo>>() {});
    }

    //SSO登录
    public SsoResultBean callonApps(String spId, String accountId, String tgc) {
        // The ticket goes out as a Cookie header with the value TGC=<tgc>. It is put into the
        // built request's header map after buildRequest, as a list of values.
        List<String> tgcCookies = new ArrayList<>();
        tgcCookies.add("TGC=" + tgc);
        Map<String, Object> uriVariables = new HashMap<>();
        uriVariables.put("accountId", accountId);
        uriVariables.put("spId", spId);
        RestRequest restRequest = super.buildRequest(uriVariables);
        restRequest.getHeaders().put("Cookie", tgcCookies);
        return request(
                super.getFullUrl("/v1/sdk/client/auth/callon/apps"),
                restRequest, SsoResultBean.class);
    }

    //运行时交换
    public ExchangeResponseDTO exchangeRuntime(ExchangeRequestDTO p) {
        // The DTO is the whole body, and the decoded ExchangeResponseDTO is returned unchanged.
        RestRequest restRequest = super.buildRequest(p);
        return request(
                super.getFullUrl("/v1/sdk/client/auth/device/exchange"),
                restRequest, ExchangeResponseDTO.class);
    }

}
