/*
 * Public entry points of the MDM module. Each one checks its arguments and that the SDK has been
 * initialised, then hands off to the AppAccessManager singleton. Login stores the user key and
 * logoff clears it, which also starts or stops the background MDM work.
 */
package com.daltalix.sdk.mdm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.PublicApi;
import com.daltalix.sdk.core.biz.SDKExceptionHandler;

public final class MdmApi {
    private MdmApi() {
    }

    /**
     * 激活设备管理器
     *
     * @param ac Current Activity
     */
    public static void active(Activity ac) {
        checkNotEmpty(ac, "the act args of active() must not be null");
        checkInited(ac);
        // The manager keeps the application context, while the Activity itself is passed on for
        // enabling the device admin.
        AppAccessManager.getInstance(ac.getApplicationContext()).enableDeviceAdmin(ac);
    }

    /**
     * 关闭设备管理器
     *
     * @param appContext application context
     */
    public static void disActive(Context appContext) {
        checkNotEmpty(appContext, "the ctx args of disActive() must not be null");
        checkInited(appContext);
        AppAccessManager.getInstance(appContext).disableDeviceAdmin();
    }

    /**
     * 检查是否设备管理器已经激活
     *
     * @param appContext application context
     */
    public static boolean isActived(Context appContext) {
        checkNotEmpty(appContext, "the ctx args of isActived() must not be null");
        checkInited(appContext);

        return AppAccessManager.getInstance(appContext).isDeviceAdminActive();
    }

    /**
     * MDM模块登录，保存当前用户的 apiKey
     *
     * @param userApiKey login user's api key
     */
    public static void login(Context appContext, String userApiKey) {
        checkNotEmpty(appContext, "the ctx args of loginWithUserApiKey() must not be null");
        checkNotEmpty(userApiKey, "the userApiKey args of loginWithUserApiKey() must not be null");
        checkInited(appContext);
        AppAccessManager.getInstance(appContext).saveApiKey(userApiKey);
    }

    /**
     * MDM模块注销，清除保存的 apiKey
     *
     * @param userApiKey login user's api key
     */
    public static void logoff(Context appContext, String userApiKey) {
        checkNotEmpty(appContext, "the ctx args of logoffWithUserApiKey() must not be null");
        checkNotEmpty(userApiKey, "the userApiKey args of logoffWithUserApiKey() must not be null");
        checkInited(appContext);
        // The key argument is only checked for emptiness. Saving null removes whatever key is
        // stored, whichever key was passed.
        AppAccessManager.getInstance(appContext).saveApiKey(null);
    }

    /**
     * Reads the DALTALIX_APPKEY entry from the manifest meta-data, and returns null when the
     * package lookup fails.
     */
    private static String getAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("DALTALIX_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void checkNotEmpty(Object arg, String message) {
        // Null always fails. A String also fails when empty, while any other non-null object
        // passes.
        if (arg == null || (arg instanceof String && TextUtils.isEmpty(arg.toString()))) {
            throwError(new IllegalArgumentException(message));
        }
    }

    private static void checkInited(Context context) {
        if (!PublicApi.inited(context)) {
            throwError(new UnsupportedOperationException("init failed"));
        }
    }

    /**
     * Errors are routed through SDKExceptionHandler.logAndThrow rather than thrown here directly.
     */
    private static void throwError(RuntimeException e) {
        SDKExceptionHandler.logAndThrow(e);
    }
}
