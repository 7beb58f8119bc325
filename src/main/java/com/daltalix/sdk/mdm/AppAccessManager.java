/*
 * Gates MDM work on two conditions: a stored user API key and an active device admin. It also
 * keeps a cached list of third-party apps that asked for access. Login and logoff save the key and
 * then call refreshAdminState; that starts the result and runtime managers when both conditions
 * hold, stops them otherwise, and reports the admin state to the server. startAccess records an
 * app in the persistent cache, then handleAccessResult either reports a missing key or disabled
 * admin, or asks for an access check. Broadcasts arrive through MdmReceiver into dispatchIntent.
 */
package com.daltalix.sdk.mdm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.entity.AppAccessInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheKey;
import com.daltalix.sdk.core.biz.entity.params.DeviceAdminPermissionReportParam;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.daltalix.sdk.mdm.deviceadmin.DeviceAdminManager;
import com.daltalix.sdk.mdm.work.result.MdmResultManager;
import com.daltalix.sdk.mdm.work.runtime.MdmRuntimeManager;

import java.util.ArrayList;
import java.util.List;

public class AppAccessManager {

    /**
     * Request code passed to DeviceAdminManager both when enabling and when disabling the device
     * admin.
     */
    private static final int DEVICE_ADMIN_REQUEST_CODE = 20001;
    /**
     * Static and replaced on every getInstance call, so the singleton uses the latest context
     * given. The managers below keep the context they were built with.
     */
    private static Context appContext;
    private MdmResultManager resultManager;
    private MdmRuntimeManager runtimeManager;
    /**
     * In-memory copy of the user key; when null or empty, readApiKey reloads it from preferences.
     */
    private String apiKey;

    private AppAccessManager() {
    }


    /**
     * The single instance comes from the holder class and is created on first use. MdmApi passes
     * the application context here, and it is kept in a static field.
     */
    public static AppAccessManager getInstance(Context context) {
        appContext = context;
        return MdmManagerHolder.INSTANCE;
    }

    public void saveApiKey(String apiKey) {
        this.apiKey = apiKey;
        // The key is stored encrypted and Base64-encoded by SecurityManager under a fixed
        // preference name, and commit writes it at once.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(MdmConstants.dbName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (!TextUtils.isEmpty(apiKey)) {
            edit.putString(MdmConstants.userApiKeyPrefKey,
                    com.daltalix.sdk.core.utils.security.SecurityManager.encryptByBase64ToString(apiKey)).commit();
        } else {
            if (sharedPreferences.contains(MdmConstants.userApiKeyPrefKey)) {
                edit.remove(MdmConstants.userApiKeyPrefKey).commit();
            }
        }
        // Re-evaluating here starts or stops local work right after login or logoff, and reports
        // the admin state again.
        refreshAdminState();

        if (TextUtils.isEmpty(apiKey)) {
            getRuntimeManager().notifyNotLoggedIn();
        }
    }


    /**
     * Synchronized with removeAccessInfo so that reading, changing and writing back the cached
     * JSON list never interleave on this instance. isInit decides whether an access check is
     * requested.
     */
    public synchronized void startAccess(boolean isInit, AppAccessInfo target) {
        try {
            ISDKService accessService = SDKServiceFactory.getInstance().getService(appContext);
            PersistCacheInfo cacheInfo = accessService.queryCacheForKey(PersistCacheKey.APP_THIRDPARTY_ACCESSED);
            // 新加入的记录状态为未知
            target.setStatus(AppAccessInfo.AppAccessStatus.UNKNOWN);
            if (cacheInfo == null) {  // no cache record yet, create one
                List<AppAccessInfo> list = new ArrayList<>();
                list.add(target);
                PersistCacheInfo persistCacheInfo = new PersistCacheInfo();
                persistCacheInfo.setKey(PersistCacheKey.APP_THIRDPARTY_ACCESSED);
                persistCacheInfo.setValue(GsonUtils.toJson(list));
                accessService.saveCache(persistCacheInfo);
            } else {
                List<AppAccessInfo> list = GsonUtils.fromJson(cacheInfo.getValue(), new TypeToken<List<AppAccessInfo>>() {
                });
                if (list == null) {
                    list = new ArrayList<>();
                }
                boolean isSameApp = false;
                // Entries match by package name only. A stored entry with the same package but a
                // different API key is replaced by target. One with the same key too is kept and
                // used in place of target, so its stored status carries on and the cache is not
                // rewritten.
                AppAccessInfo wantInsert = findAccessInfo(target, list);
                if (wantInsert != null) {
                    if (!isSameApp(wantInsert, target)) {
                        list.remove(wantInsert);
                    } else {
                        target = wantInsert;
                        isSameApp = true;
                    }
                }
                if (!isSameApp) {
                    list.add(target);
                    cacheInfo.setValue(GsonUtils.toJson(list));
                    accessService.updateCache(cacheInfo);
                }
            }
            // This runs even when the app was already cached. An exception above skips it, because
            // the catch only logs.
            handleAccessResult(target, isInit);
        } catch (Exception e) {
            Logger.p("fail to add third party app to db", e);
        }
    }

    /**
     * Bypasses the cache and always requests an access check, behind the same key and admin gates.
     */
    public void startAccessOnce(AppAccessInfo target) {
        handleAccessResult(target, true);
    }

    /**
     * Order matters: a missing key is reported before a disabled admin, and local work starts only
     * when both checks pass. needCheckAccess only adds the access check.
     */
    private void handleAccessResult(AppAccessInfo appInfo, boolean needCheckAccess) {
        if (TextUtils.isEmpty(readApiKey())) {
            getRuntimeManager().notifyNotLoggedIn();
            return;
        }

        if (!isDeviceAdminActive()) {
            getRuntimeManager().notifyMdmDisabled();
            return;
        }
        if (needCheckAccess) {
            getRuntimeManager().checkAccessAsync(appInfo);
        }
        startLocalWork();
    }

    /**
     * Removal matches by package name alone, and the list is written back even when nothing
     * matched.
     */
    public synchronized void removeAccessInfo(AppAccessInfo appAccessInfo) {
        try {
            ISDKService accessService = SDKServiceFactory.getInstance().getService(appContext);
            PersistCacheInfo cacheInfo = accessService.queryCacheForKey(PersistCacheKey.APP_THIRDPARTY_ACCESSED);
            if (cacheInfo != null) {
                List<AppAccessInfo> list = GsonUtils.fromJson(cacheInfo.getValue(), new TypeToken<List<AppAccessInfo>>() {
                });
                if (!CollectionUtils.isEmpty(list)) {
                    AppAccessInfo wantRemove = findAccessInfo(appAccessInfo, list);
                    if (wantRemove != null) {
                        list.remove(wantRemove);
                    }
                }
                cacheInfo.setValue(GsonUtils.toJson(list));
                accessService.updateCache(cacheInfo);
            }
        } catch (Exception e) {
            Logger.p("fail to remove third party app to db", e);
        }
    }

    public void enableDeviceAdmin(Activity ac) {
        DeviceAdminManager.setAdminActive(ac, true, DEVICE_ADMIN_REQUEST_CODE);
    }

    public void disableDeviceAdmin() {
        DeviceAdminManager.setAdminActive(appContext, false, DEVICE_ADMIN_REQUEST_CODE);
    }

    public boolean isDeviceAdminActive() {
        return DeviceAdminManager.isAdminActive(appContext);
    }

    public void refreshAdminState() {
        onAdminStateChanged(isDeviceAdminActive());
    }

    /**
     * applyState re-reads the real admin state through isNotReady rather than using state. The
     * server report and the disabled notice use the value passed in.
     */
    public void onAdminStateChanged(boolean state) {
        applyState();
        reportAdminPermission(state);
        if (!state) {
            getRuntimeManager().notifyMdmDisabled();
        }
    }

    private boolean isNotReady() {
        return TextUtils.isEmpty(readApiKey()) || !isDeviceAdminActive();
    }

    private void applyState() {
        if (isNotReady()) {
            stopLocalWork();
        } else {
            startLocalWork();
        }
    }

    private void startLocalWork() {
        getResultManager().processPending();
        getRuntimeManager().start();
    }

    /**
     * The reverse of startLocalWork: pending results are paused and the runtime manager stops.
     */
    private void stopLocalWork() {
        getResultManager().pause();
        getRuntimeManager().stop();
    }

    public void dispatchIntent(Intent intent) {
        String action = intent.getAction();
        // The two device admin actions update state; every other broadcast goes to the result
        // manager.
        switch (action){
            case "action_device_admin_enable":
                onAdminStateChanged(true);
                break;
            case "action_device_admin_disable":
                onAdminStateChanged(false);
                break;
            default:
                getResultManager().onReceive(intent);
        }
    }

    private String readApiKey() {

        // Reloads from preferences only when the in-memory value is empty, so after
        // saveApiKey(null) each call goes back to preferences.
        if (TextUtils.isEmpty(apiKey)) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(MdmConstants.dbName, Context.MODE_PRIVATE);
            String key = sharedPreferences.getString(MdmConstants.userApiKeyPrefKey, null);
            if (!TextUtils.isEmpty(key)) {
                key = com.daltalix.sdk.core.utils.security.SecurityManager.decryptByBase64ToString(key);
            }
            this.apiKey = key;
        }
        return apiKey;
    }

    private void reportAdminPermission(boolean enable) {
        new AsyncExecutor().execute(new AsyncCallBack() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public Object onExecute() throws Exception {
                DeviceAdminPermissionReportParam reportParam = new DeviceAdminPermissionReportParam();
                // The server gets 1 for enabled and 0 for disabled. The call runs through
                // AsyncExecutor, and failures are only logged.
                reportParam.setState(enable?1:0);
                SDKServiceFactory.getInstance().getService(appContext).reportDeviceAdminPermission(reportParam);
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((String) o);
            }

            @Override
            public void onFail(Exception e) {
                Logger.p("fail to report device admin permission state to server", e);
            }

            private void handleResult(String result) {

            }
        });
    }


    /**
     * Created lazily on first use, with whatever context appContext holds at that moment.
     */
    private MdmResultManager getResultManager() {
        if (resultManager == null) {
            resultManager = new MdmResultManager(appContext);
        }
        return resultManager;
    }

    private MdmRuntimeManager getRuntimeManager() {
        if (runtimeManager == null) {
            runtimeManager = new MdmRuntimeManager(appContext);
        }
        return runtimeManager;
    }

    /**
     * 判断这两个APP是否一个应用：ApiKey相同和包名相同
     */
    private boolean isSameApp(AppAccessInfo appAccessInfo, AppAccessInfo target) {
        return TextUtils.equals(appAccessInfo.getApiKey(), target.getApiKey()) &&
                TextUtils.equals(appAccessInfo.getPackageName(), target.getPackageName());
    }

    /**
     * Returns the first entry with the same package name, or null. If there are duplicates, only
     * the first is ever found.
     */
    private AppAccessInfo findAccessInfo(AppAccessInfo target, List<AppAccessInfo> list) {
        for (AppAccessInfo appAccessInfo : list) {
            if (TextUtils.equals(target.getPackageName(), appAccessInfo.getPackageName())) {
                return appAccessInfo;
            }
        }
        return null;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class MdmManagerHolder {
        static final AppAccessManager INSTANCE = new AppAccessManager();
    }
}
