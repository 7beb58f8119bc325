/*
 * Contract of the SDK service layer, which mixes three kinds of operations: server calls for push
 * tasks, MFA requests, strategies, SSO and time sync; local storage of push messages keyed by
 * message id and user id; and a persistent key-value cache. SDKServiceFactory hands out SDKService
 * as the implementation, whose server calls go through SDKRestClient while SDKServiceBase supplies
 * the storage and cache methods. Server results are returned as fetched, except where a method
 * saves them, as syncPushMessageNew does.
 */
package com.daltalix.sdk.core.biz.service;

import com.daltalix.sdk.core.biz.dao.PersistCacheDao;
import com.daltalix.sdk.core.biz.entity.AppAccountInfo;
import com.daltalix.sdk.core.biz.entity.AppVerifyStrategy;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.biz.entity.Page;
import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheKey;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.SsoResultBean;
import com.daltalix.sdk.core.biz.entity.params.DeviceAdminPermissionReportParam;
import com.daltalix.sdk.core.biz.entity.params.PushMessagePullParam;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.biz.entity.params.PushMessageReportResultParam;
import com.daltalix.sdk.core.biz.entity.params.PushResultParam;
import com.daltalix.sdk.core.biz.entity.params.RequestQueryParam;
import com.daltalix.sdk.core.biz.entity.params.RequestResultParam;
import com.daltalix.sdk.core.biz.entity.params.RequestThirdPartyVerifyResultParam;
import com.daltalix.sdk.core.biz.entity.runtime.ExchangeRequestDTO;
import com.daltalix.sdk.core.biz.entity.runtime.ExchangeResponseDTO;

import java.util.List;

public interface ISDKService {

    /*
    推送消息 开始
     */
    PushMessage getPushMessageDetail(String id);

    /**
     * Returns one page straight from the server without storing it; syncPushMessageNew is the
     * variant that saves.
     */
    Page<PushMessage> getPushMessageNewList(PushMessagePullParam param);

    //同步最新的任务
    int syncPushMessageNew();

    //上报任务结果.
    void reportPushMessageResult(PushMessageReportResultParam param);

    //上报设备管理员权限.
    void reportDeviceAdminPermission(DeviceAdminPermissionReportParam param);

    /**
     * In SDKService this also stores the fetched key in the rest client, whose getUserApiKey later
     * supplies the userId of messages saved by syncPushMessageNew.
     */
    String getUserApiKey(String clientApiKey, String accountId);

    /*
    推送消息 结束
     */

    boolean isClientApiKeyCorrect(String clientApiKey, String pkgName);

    PushMessage findPushMessageById(String id);

    boolean isPushMessageExist(String id);

    /**
     * Existence by query; the save methods build this query from a message's id and userId.
     */
    boolean isPushMessageExist(PushMessageQueryParam param);

    PushMessage findPushMessage(PushMessageQueryParam param);

    List<PushMessage> findPushMessageList(PushMessageQueryParam param);

    long findPushMessageCount(PushMessageQueryParam param);

    List<PushMessage> findDetailFailedPushMessageList(String userId);

    /**
     * Returns 0 when a row with the same id and userId exists; otherwise assigns a random UUID as
     * id_ if none is set and returns the result of the dao's create.
     */
    int savePushMessageIfNotExist(PushMessage pushMessage);

    /**
     * Returns the sum of savePushMessageIfNotExist over the list, run in one transaction when the
     * list holds more than one message.
     */
    int savePushMessageBatchIfNotExist(List<PushMessage> pushMessages);

    /**
     * A stored row with the same id and userId keeps its id_, so it is updated rather than
     * duplicated.
     */
    void saveOrUpdatePushMessage(PushMessage pushMessage);

    void updatePushMessageState(PushMessageState state, PushMessageQueryParam param);

    void updatePushMessage(PushMessage pushMessage);

    void updatePushMessageBatch(List<PushMessage> pushMessages);

    void deletePushMessage(PushMessageQueryParam param);

    void deletePushMessage(String id);

    /**
     * Returns the same PersistCacheDao instance that the cache methods below delegate to.
     */
    PersistCacheDao getPersistCacheDao();

    PersistCacheInfo queryCacheForKey(PersistCacheKey persistCacheKey);

    /**
     * Scoped by userId, whereas queryCacheForKey looks up by key alone.
     */
    PersistCacheInfo queryCache(PersistCacheKey persistCacheKey, String userId);

    int deleteCacheByKey(PersistCacheKey persistCacheKey);

    int deleteCache(PersistCacheKey persistCacheKey, String userId);

    int updateCacheForKey(PersistCacheKey persistCacheKey, String newValue);

    int updateCache(PersistCacheKey persistCacheKey, String oldValue, String newValue);

    void saveOrUpdateCache(PersistCacheInfo persistCacheInfo);

    void saveCache(PersistCacheInfo persistCacheInfo);

    /**
     * Delegates to the dao's generic update, unlike updateCache(key, oldValue, newValue), which
     * uses the dao's updateCache.
     */
    void updateCache(PersistCacheInfo persistCacheInfo);

    //请求列表
    List<MfaRecord> getRequestList(RequestQueryParam p);

    //推送审核结果
    void pushRequestResult(RequestResultParam p);

    //三方应用操作校验结果
    void pushThirdPartyVerifyResult(RequestThirdPartyVerifyResultParam p);

    //推送扫码登录结果
    void pushQrCodeLoginResult(RequestResultParam p);

    //推送审核结果
    void pushAuditResult(PushResultParam p);

    //运行时交换
    ExchangeResponseDTO exchangeRuntime(ExchangeRequestDTO p);

    //删除请求
    void deleteRequest(String userApiKey, String requestId);

    //服务器时间和当前时间的差
    long syncTimeDiff();

    //SSO策略
    AppVerifyStrategy getSsoStrategy(String clientApiKey);

    //认证策略
    AppVerifyStrategy getVerifyStrategy(String clientApiKey, String action);

    //应用Id
    String getAppId(String clientApiKey);

    //账号列表
    List<AppAccountInfo> getAccountList(String clientApiKey);

    //SSO登录
    public SsoResultBean callonApps(String spId, String accountId, String tgc);
}
