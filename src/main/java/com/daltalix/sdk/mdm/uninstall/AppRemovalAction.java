package com.daltalix.sdk.mdm.uninstall;

import android.content.Context;

import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.utils.HardwareUtils;

public abstract class AppRemovalAction {

    public void uninstallIfInstalled(Context context, AppInfo appInfo) {
        if (appInfo == null || !HardwareUtils.isPackageInstalled(context, appInfo.getAppPackageName())) {
            return;
        }

        startUninstall(context, appInfo);
    }

    protected abstract void startUninstall(Context context, AppInfo appInfo);

}
