package com.daltalix.sdk.mdm.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daltalix.sdk.core.biz.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * reads the installed apps from the {@link PackageManager}.
 */
public final class AppInfoLoader {

    private AppInfoLoader() {
    }

    public static List<AppInfo> getAppList(Context context, boolean includeSystem, boolean includeSelf) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            if (!includeSystem && packageInfo.applicationInfo != null
                    && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (!includeSelf && context.getPackageName().equals(packageInfo.packageName)) {
                continue;
            }
            apps.add(toAppInfo(pm, packageInfo));
        }
        return apps;
    }

    public static AppInfo getAppByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return toAppInfo(pm, pm.getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static AppInfo toAppInfo(PackageManager pm, PackageInfo packageInfo) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppPackageName(packageInfo.packageName);
        appInfo.setAppVersionCode(packageInfo.versionCode);
        if (packageInfo.applicationInfo != null) {
            appInfo.setAppName(String.valueOf(packageInfo.applicationInfo.loadLabel(pm)));
        }
        return appInfo;
    }
}
