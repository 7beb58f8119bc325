/*
 * Checks every third-party app recorded as having SDK access and stores each denied result for
 * later upload. doExecute reads the list of accessed apps from the persistent cache and runs an
 * AppRuntimeChecker for each one. cacheResult appends a CheckResult to a JSON list kept under one
 * cache entry per app and user. Nothing is stored for skipped apps or for permitted decisions.
 */
package com.daltalix.sdk.mdm.work.runtime;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.daltalix.sdk.core.biz.entity.AppAccessInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheKey;
import com.daltalix.sdk.core.biz.entity.runtime.CheckResult;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThirdPartyCheckTask extends BaseTask {

    public ThirdPartyCheckTask(TaskContext environment, RuntimeCheck next) {
        super(environment, next);
    }

    @Override
    protected void doExecute() {
        Context context = environment.getContext();
        ISDKService persistCache = SDKServiceFactory.getInstance().getService(context);
        // With no cache entry no app has been recorded, so this step ends and BaseTask moves on
        // through the chain.
        PersistCacheInfo cacheInfo = persistCache.queryCacheForKey(PersistCacheKey.APP_THIRDPARTY_ACCESSED);
        if (cacheInfo == null) {
            return;
        }

        List<AppAccessInfo> accessedApps;
        try {
            // Unreadable JSON is logged and ends this step without checking any app.
            accessedApps = GsonUtils.fromJson(cacheInfo.getValue(), new TypeToken<List<AppAccessInfo>>() {});
        } catch (Exception e) {
            Logger.p("fail to find from db for third party apps", e);
            return;
        }
        if (accessedApps == null) {
            Logger.d("no third party accessed");
            return;
        }

        // A null element in the list is tolerated, because runCheck returns null for a null access
        // record.
        for (AppAccessInfo appAccessInfo : accessedApps) {
            checkApp(appAccessInfo);
        }
    }


    private void checkApp(AppAccessInfo appToMonitor) {
        AppRuntimeChecker runtimeChecker = new AppRuntimeChecker(environment.getContext(), appToMonitor);
        AppRuntimeChecker.CheckOutcome outcome = runtimeChecker.runCheck();
        // Only outcomes that are non-null and not permitted are recorded; a version-based force
        // close returns null, so it is never stored.
        if (outcome != null && !outcome.evaluation.isPermit()) {
            cacheResult(appToMonitor, outcome);
        }
    }


    /**
     * Builds one CheckResult from the decision message, the location and Wi-Fi name used in the
     * evaluation, the current time in epoch milliseconds, and the rule name when there is one.
     */
    private void cacheResult(AppAccessInfo appToMonitor, AppRuntimeChecker.CheckOutcome outcome) {
        CheckResult forbiddenResult = new CheckResult();
        forbiddenResult.setMessage(outcome.evaluation.getMessage());
        forbiddenResult.setPoint(outcome.runtimeInfo.getPoint());
        forbiddenResult.setWifi(outcome.runtimeInfo.getTag());
        forbiddenResult.setTime(new Date().getTime());
        forbiddenResult.setRuleName(outcome.evaluation.getRule() == null ? null : outcome.evaluation.getRule().getName());

        ISDKService mdmService = SDKServiceFactory.getInstance().getService(environment.getContext());
        String accessedAppApiKey = appToMonitor.getApiKey();
        // The flag joins the app API key and the user API key, so results are kept apart per app
        // and per user; for example, keys A1 and U9 give the flag A1U9.
        String flag = accessedAppApiKey + getUserApiKey();
        PersistCacheInfo cacheInfo = mdmService.queryCache(PersistCacheKey.RUNTIME_CHECK_RESULT_NOT_UPLOAD, flag);
        try {
            // The first result creates the entry with a one-element list. Later results decode the
            // list, append to it and update the entry, so insertion order is kept.
            if (cacheInfo == null) {
                List<CheckResult> forbiddenResults = new ArrayList<>();
                forbiddenResults.add(forbiddenResult);
                cacheInfo = new PersistCacheInfo();
                cacheInfo.setKey(PersistCacheKey.RUNTIME_CHECK_RESULT_NOT_UPLOAD);
                cacheInfo.setValue(GsonUtils.toJson(forbiddenResults));
                cacheInfo.setFlag(flag);
                mdmService.saveCache(cacheInfo);
            } else {
                List<CheckResult> forbiddenRecords = GsonUtils.fromJson(cacheInfo.getValue(), new TypeToken<List<CheckResult>>() {});
                // An entry whose value decodes to null starts a fresh list instead of failing.
                if (forbiddenRecords == null) {
                    forbiddenRecords = new ArrayList<>();
                }
                forbiddenRecords.add(forbiddenResult);
                cacheInfo.setValue(GsonUtils.toJson(forbiddenRecords));
                mdmService.updateCache(cacheInfo);
            }
        } catch (Exception e) {
            Logger.p("fail to cache check result to db", e);
        }
    }

}
