/*
 * Concrete service that answers each server-facing ISDKService method by delegating to its own
 * SDKRestClient, while the storage and cache methods come from SDKServiceBase. Most methods are
 * one-line forwards under different names; for example, pushRequestResult calls pushMfaFruit and
 * deleteRequest calls cancelRequest. Three add logic of their own: syncPushMessageNew pulls all
 * new tasks and saves those not yet stored, syncTimeDiff estimates the clock offset from the
 * server, and getAccountList chains two requests.
 */
package com.daltalix.sdk.core.biz.service;

import android.content.Context;

import com.daltalix.sdk.core.biz.entity.AppAccountInfo;
import com.daltalix.sdk.core.biz.entity.AppVerifyStrategy;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.biz.entity.Page;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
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
import com.daltalix.sdk.core.biz.rest.SDKRestClient;
import com.daltalix.sdk.core.utils.CollectionUtils;

import java.util.List;

public class SDKService extends SDKServiceBase {

    /**
     * Built once in the constructor from the same Context; every server call in this class goes
     * through it.
     */
    private SDKRestClient restClient;

    public SDKService(Context context) {
        super(context);
        this.restClient = new SDKRestClient(context);
    }

    @Override
    public PushMessage getPushMessageDetail(String id) {
        return restClient.fetchPushMessageDetail(id);
    }

    @Override
    public Page<PushMessage> getPushMessageNewList(PushMessagePullParam param) {
        return restClient.pullPushMessages(param);
    }

    @Override
    public int syncPushMessageNew() {
        PushMessagePullParam param = new PushMessagePullParam();
        // Page 0 with size Integer.MAX_VALUE asks for every pending task in a single request.
        param.setPage(0);
        param.setSize(Integer.MAX_VALUE);
        List<PushMessage> pushMessages = getPushMessageNewList(param).getContent();
        // An empty content list returns 0 without touching storage.
        if (CollectionUtils.isEmpty(pushMessages)) {
            return 0;
        }
        for (PushMessage pushMessage : pushMessages) {
            // Each message is reset to NONE and tagged with restClient.getUserApiKey() as its
            // userId. savePushMessageIfNotExist deduplicates on id plus this userId, so a task
            // already stored under another user is saved again.
            pushMessage.setState(PushMessageState.NONE);
            pushMessage.setUserId(restClient.getUserApiKey());
        }
        // Returns how many messages were newly inserted, not how many were fetched.
        return savePushMessageBatchIfNotExist(pushMessages);
    }

    @Override
    public void reportPushMessageResult(PushMessageReportResultParam param) {
        restClient.reportPushMessageResult(param);
    }

    @Override
    public void reportDeviceAdminPermission(DeviceAdminPermissionReportParam param) {
        restClient.reportDeviceAdminPermission(param);
    }

    @Override
    public String getUserApiKey(String clientApiKey, String accountId) {
        return restClient.fetchUserApiKey(clientApiKey, accountId);
    }

    @Override
    public boolean isClientApiKeyCorrect(String clientApiKey, String pkgName) {
        return restClient.validateClientApiKey(clientApiKey, pkgName);
    }

    @Override
    public void pushAuditResult(PushResultParam p) {
        restClient.pushAuditResult(p);
    }

    @Override
    public void pushQrCodeLoginResult(RequestResultParam p) {
        restClient.pushQrCodeLoginResult(p);
    }

    @Override
    public ExchangeResponseDTO exchangeRuntime(ExchangeRequestDTO p) {
        return restClient.exchangeRuntime(p);
    }

    @Override
    public List<MfaRecord> getRequestList(RequestQueryParam p) {
        return restClient.fetchRequestList(p);
    }

    @Override
    public void pushRequestResult(RequestResultParam p) {
        restClient.pushMfaFruit(p);
    }

    @Override
    public void pushThirdPartyVerifyResult(RequestThirdPartyVerifyResultParam p) {
        restClient.pushThirdPartyVerifyResult(p);
    }

    @Override
    public void deleteRequest(String userApiKey, String requestId) {
        restClient.cancelRequest(userApiKey, requestId);
    }

    @Override
    public long syncTimeDiff() {
        // Estimates local clock minus server clock, assuming the server read its clock halfway
        // through the round trip. Example: start 1000 and reply at 1200 give useTime 200 and cTime
        // 1100; a server time of 1050 then gives 50, meaning the local clock is 50 ms ahead.
        long startTime = System.currentTimeMillis();
        long duration = 0;
        Long serverTime = restClient.fetchServerTime();
        // A null server time yields 0, the same result as perfectly synced clocks.
        if (serverTime == null) {
            return duration;
        }
        long useTime = System.currentTimeMillis() - startTime;
        long cTime = startTime + useTime / 2;
        duration = cTime - serverTime;
        return duration;
    }

    @Override
    public AppVerifyStrategy getSsoStrategy(String clientApiKey) {
        return restClient.fetchSsoStrategy(clientApiKey);
    }

    //认证策略
    @Override
    public AppVerifyStrategy getVerifyStrategy(String clientApiKey, String action) {
        return restClient.fetchVerifyStrategy(clientApiKey, action);
    }

    //应用Id
    @Override
    public String getAppId(String clientApiKey) {
        return restClient.fetchAppApiKey(clientApiKey);
    }

    //账号列表
    @Override
    public List<AppAccountInfo> getAccountList(String clientApiKey) {
        //应用id
        String id = restClient.fetchAppApiKey(clientApiKey);
        // The id here is the app key returned by fetchAppApiKey, not the caller's client key, so
        // each call makes two requests in this order.
        return restClient.fetchAccountList(id);
    }

    //SSO登录
    @Override
    public SsoResultBean callonApps(String spId, String accountId, String tgc) {
        return restClient.callonApps(spId, accountId, tgc);
    }
}
