/*
 * Decides whether one app that has SDK access may keep running under its cached runtime policy,
 * and tells the user when it may not. runCheck first checks the access record, that the app's
 * process is running, and that its status is NORMAL. It then loads the cached check response keyed
 * by the app's API key. If the installed version is lower than the server's, the app is told to
 * close and the check ends. Otherwise an enabled run strategy is evaluated against a RuleContext
 * built from installed apps, the connected Wi-Fi name, the last location and the cached
 * organization range.
 */
package com.daltalix.sdk.mdm.work.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.AppAccessInfo;
import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.biz.entity.Location;
import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheKey;
import com.daltalix.sdk.core.biz.entity.WifiInfo;
import com.daltalix.sdk.core.biz.entity.runtime.AppInfoDTO;
import com.daltalix.sdk.core.biz.entity.runtime.AppRunCheckResponseDTO;
import com.daltalix.sdk.core.biz.entity.runtime.OrganizationInfo;
import com.daltalix.sdk.core.biz.entity.runtime.RunStrategyDTO;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.daltalix.sdk.core.utils.process.ProcessUtils;
import com.daltalix.sdk.core.wifi.WifiScanner;
import com.daltalix.sdk.mdm.MdmConstants;
import com.daltalix.sdk.mdm.app.AppInfoLoader;
import com.daltalix.sdk.mdm.location.LocationProvider;
import com.daltalix.sdk.mdm.work.runtime.rule.AppInstallPolicy;
import com.daltalix.sdk.mdm.work.runtime.rule.Condition;
import com.daltalix.sdk.mdm.work.runtime.rule.PolicyDecision;
import com.daltalix.sdk.mdm.work.runtime.rule.RuleContext;

import java.util.List;

class AppRuntimeChecker {

    private Context         context;
    private AppAccessInfo   accessInfo;

    public AppRuntimeChecker(Context context, AppAccessInfo accessInfo) {
        this.context = context;
        this.accessInfo = accessInfo;
    }


    /**
     * Returns null when a check fails, when the cache entry is missing or unreadable, when the
     * version check forced a close, or when there is no enabled strategy. Only a strategy
     * evaluation yields a CheckOutcome, whether or not it permits.
     */
    public CheckOutcome runCheck() {
        // 1、基础验证
        if (accessInfo == null
                || TextUtils.isEmpty(accessInfo.getApiKey())
                || TextUtils.isEmpty(accessInfo.getPackageName())) {
            return null;
        }

        // 2、检测是否正常运行
        if (!ProcessUtils.isRunning(context, accessInfo.getPackageName())) {
            return null;
        }
        // Any status other than NORMAL skips the app without notifying anyone.
        if (accessInfo.getStatus() != AppAccessInfo.AppAccessStatus.NORMAL) {
            return null;
        }

        // 3、按appApiKey查找缓存的检测信息
        ISDKService persistCache = SDKServiceFactory.getInstance().getService(context);
        // The lookup uses RUNTIME_CHECK_APP with the app's API key as the flag, so each app has
        // its own cached policy.
        PersistCacheInfo cacheInfo = persistCache.queryCache(PersistCacheKey.RUNTIME_CHECK_APP, accessInfo.getApiKey());
        if (cacheInfo == null) {
            return null;
        }
        AppRunCheckResponseDTO runInfo;
        try {
            runInfo = GsonUtils.fromJson(cacheInfo.getValue(), AppRunCheckResponseDTO.class);
        } catch (Exception e) {
            Logger.p("fail to find from db for app runtime check", e);
            return null;
        }

        // 4、 检测APP版本
        AppInfoDTO appInfo = runInfo.getAppInfo();
        // A true result means the user was already told to close the app, so the strategy is not
        // evaluated on top of it.
        if (appInfo != null && checkAppVersion(accessInfo, appInfo)) {
            return null;
        }

        // 5、检测运行策略
        RunStrategyDTO strategy = runInfo.getRunStrategy();
        if (strategy != null && strategy.isEnabled()) {
            return evaluateStrategy(accessInfo, strategy);
        }

        return null;
    }


    /**
     * Returns true only when the app is installed and its local version code is strictly lower
     * than the code parsed from the server version. An app not found in the installed list passes.
     * Example: server code 12 and local 11 send a force-close notice and return true; local 12
     * passes.
     */
    private boolean checkAppVersion(AppAccessInfo accessInfo, AppInfoDTO appInfo) {
        AppInfo installedApp = findInstalledApp(accessInfo);
        if (installedApp == null) {
            return false;
        }

        String serverAppVersion = appInfo.getVersion();
        int versionCode = GeoConverter.parseVersionCode(serverAppVersion);
        int localVersionCode = installedApp.getAppVersionCode();
        if (localVersionCode < versionCode) {
            notifyUser(accessInfo, AccessNotifier.AccessAction.FORCE_CLOSE, "您的应用版本太低，请升级后使用");
            return true;
        }

        return false;
    }


    private AppInfo findInstalledApp(AppAccessInfo accessInfo) {
        // Scans the full installed list in order, and the first entry whose package name matches
        // is used.
        List<AppInfo> appList = AppInfoLoader.getAppList(context, false, false);
        for (AppInfo app : appList) {
            if (TextUtils.equals(accessInfo.getPackageName(), app.getAppPackageName())) {
                return app;
            }
        }
        return null;
    }


    private CheckOutcome evaluateStrategy(AppAccessInfo accessInfo, RunStrategyDTO strategy) {
        // 收集运行时参数
        RuleContext runtimeInfo = buildRuntimeInfo(accessInfo);

        // 检测
        AppInstallPolicy policy = GeoConverter.toCondition(strategy);
        // The cast assumes the evaluated result is a PolicyDecision; any other type throws
        // ClassCastException here.
        PolicyDecision policyDecision = (PolicyDecision) policy.evaluate(runtimeInfo);

        // 若检测出异常，通知消息
        boolean close = !policyDecision.isPermit();
        if (close) {
            // When no rule is attached, buildMessage reads the decision's own message, so it must
            // run before setMessage overwrites it.
            String info = buildMessage(accessInfo, policyDecision);
            policyDecision.setMessage(info);
            // Only DENY and NOTIFICATION reach the user; any other status keeps the rebuilt
            // message but sends nothing.
            switch (policyDecision.getStatus()) {
                case DENY:
                    notifyUser(accessInfo, AccessNotifier.AccessAction.FORCE_CLOSE, policyDecision.getMessage());
                    break;
                case NOTIFICATION:
                    notifyUser(accessInfo, AccessNotifier.AccessAction.NOTIFY, policyDecision.getMessage());
                    break;
            }
        }

        // The outcome is returned for permitted decisions too, so callers must check isPermit
        // themselves.
        CheckOutcome outcome = new CheckOutcome();
        outcome.evaluation = policyDecision;
        outcome.runtimeInfo = runtimeInfo;
        return outcome;
    }


    /**
     * Wraps the action and text in an AccessMessage and hands it to AccessNotifier for this app.
     */
    private void notifyUser(AppAccessInfo accessInfo, AccessNotifier.AccessAction action, String info) {
        AccessNotifier.AccessMessage msg = new AccessNotifier.AccessMessage();
        msg.setAction(action);
        msg.setDescription(info);
        AccessNotifier.sendAccessMessage(context, accessInfo, msg);
    }


    /**
     * Picks the text by whether the decision names a rule. Without a rule, the decision's own
     * message is kept, or a generic close notice is used if it is empty. With a rule, the rule
     * name is quoted: DENY names the rule and the app being closed, NOTIFICATION names only the
     * rule, and any other status gives null.
     */
    private String buildMessage(AppAccessInfo appToMonitor, PolicyDecision result) {
        AppInfo appInfo = AppInfoLoader.getAppByPackageName(context, appToMonitor.getPackageName());
        // Falls back to a generic app label when the package is not found or has no name.
        String appName = appInfo == null || TextUtils.isEmpty(appInfo.getAppName()) ? "您的应用" : appInfo.getAppName();
        Condition rule = result.getRule();
        if (rule == null) {
            if (TextUtils.isEmpty(result.getMessage())) {
                return String.format("环境异常，现将关闭%s", appName);
            } else {
                return result.getMessage();
            }
        }

        String name = rule.getName();
        switch (result.getStatus()) {
            case DENY:
                return String.format("由于您违反了'%s'安全策略，现将关闭%s", name, appName);
            case NOTIFICATION:
                return String.format("您违反了'%s'安全策略，特此通知", name);
        }
        return null;
    }


    /**
     * Every source is optional: a missing Wi-Fi or location leaves that field unset, and GpsRule
     * and WifiRule deny on an unset field.
     */
    private RuleContext buildRuntimeInfo(AppAccessInfo accessInfo) {
        RuleContext runtimeInfo = new RuleContext();

        // 获取APP列表
        List<AppInfo> apps = AppInfoLoader.getAppList(context, false, false);
        runtimeInfo.setApps(apps);

        // wifi 名称
        WifiInfo wifiInfo = WifiScanner.getConnectedWifi(context);
        if (wifiInfo != null) {
            runtimeInfo.setTag(wifiInfo.getName());
        }

        // gps 坐标
        Location loc = LocationProvider.getInstance().getLastLocation();
        if (loc != null) {
            runtimeInfo.setPoint(GeoConverter.toGpsPoint(loc));
        }

        // 范围信息
        PersistCacheInfo cacheInfo = SDKServiceFactory.getInstance().getService(context)
                .queryCache(PersistCacheKey.RUNTIME_CHECK_PERSONAL, getUserApiKey());
        OrganizationInfo orgInfo;
        try {
            // A missing cache entry makes getValue throw inside this try, so it is handled like
            // unreadable JSON: orgInfo stays null and no range points are set.
            orgInfo = GsonUtils.fromJson(cacheInfo.getValue(), OrganizationInfo.class);
        } catch (Exception e) {
            orgInfo = null;
            Logger.p("fail to find from db for personal runtime check");
        }
        if (orgInfo != null) {
            runtimeInfo.setPoints(GeoConverter.toGpsPoints(orgInfo.getRange()));
        }

        return runtimeInfo;
    }


    /**
     * Same lookup as BaseTask.getUserApiKey: reads the encrypted user API key from private
     * preferences and decrypts it, passing null on to the decryptor when no key is stored.
     */
    private String getUserApiKey() {
        SharedPreferences sp = context.getSharedPreferences(MdmConstants.dbName, Context.MODE_PRIVATE);
        String encrypted = sp.getString(MdmConstants.userApiKeyPrefKey, null);
        return com.daltalix.sdk.core.utils.security.SecurityManager.decryptByBase64ToString(encrypted);
    }


    /**
     * Pairs the decision with the runtime data it was based on, so ThirdPartyCheckTask can record
     * the location and Wi-Fi name alongside the message.
     */
    static class CheckOutcome {
        public PolicyDecision evaluation;
        public RuleContext    runtimeInfo;
    }

}
