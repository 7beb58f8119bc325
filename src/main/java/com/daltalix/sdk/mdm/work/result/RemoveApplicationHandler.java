package com.daltalix.sdk.mdm.work.result;

import android.content.Context;
import android.content.Intent;

import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.mdm.deviceadmin.DeviceAdminAccessibilityService;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminException;
import com.daltalix.sdk.mdm.uninstall.AccessibilityUninstaller;
import com.daltalix.sdk.mdm.uninstall.AppRemovalAction;
import com.daltalix.sdk.mdm.uninstall.IntentUninstaller;
import com.daltalix.sdk.mdm.uninstall.ShellUninstaller;

import java.io.File;

/**
 * used to remove an application! {@link PushMessageType#RemoveApplication}
 */
class RemoveApplicationHandler extends PushMessageHandler {

    @Override
    public void process(Context context, String userApiKey, PushMessage message) {
        AppInfo appInfo;
        try {
            appInfo = getAppInfo(message);
        } catch (DeviceAdminException e) {
            PushMessageProcessor.completeClientWithException(context, message, e);
            return;
        }

        if (!isPackageInstalled(context, appInfo.getAppPackageName())) {
            PushMessageProcessor.completeClientSuccess(context, message, null);
            return;
        }

        PushMessageProcessor.markProgressing(context, message);
        PushMessageProcessor.startUserAction(context, message);
        createRemovalAction().uninstallIfInstalled(context, appInfo);
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && isTargetPackageAdded(context, intent.getDataString())) {
            PushMessage pendingMessage = getPendingMessage(context, intent.getStringExtra("userApiKey"));
            PushMessageProcessor.completeClientSuccess(context, pendingMessage, null);
            PushMessageProcessor.cancelUserAction(context);
        }
    }

    /**
     * silent with root, confirmed by the accessibility service when it runs, else the user confirms.
     */
    private AppRemovalAction createRemovalAction() {
        if (new File("/system/xbin/su").exists() || new File("/system/bin/su").exists()) {
            return new ShellUninstaller();
        }
        if (DeviceAdminAccessibilityService.isConnected()) {
            return new AccessibilityUninstaller();
        }
        return new IntentUninstaller();
    }

    @Override
    public PushMessageType getType() {
        return PushMessageType.RemoveApplication;
    }

    @Override
    public void onPause(Context context, String userApiKey) {
        //no operation
    }
}
