package com.daltalix.sdk.mdm.work.result;

import android.content.Context;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.mdm.app.AppInfoLoader;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminPolicyException;

import java.util.Collections;

/**
 * base of the MDM task works: a stored task resumes by its state, the app of a task is read from its extras.
 */
abstract class PushMessageHandler implements MdmWork {

    @Override
    public void resume(Context context, String userApiKey, PushMessage message) {
        switch (message.getState()) {
            case NONE:
            case PROGRESSING:
                process(context, userApiKey, message);
                break;
            case COMPLETE_CLIENT:
                PushMessageProcessor.reportResult(context, message, null);
                break;
        }
    }

    protected AppInfo getAppInfo(PushMessage message) throws DeviceAdminPolicyException {
        AppInfo appInfo = null;
        try {
            appInfo = GsonUtils.fromJson(message.getExtras(), AppInfo.class);
        } catch (Exception e) {
            // reported below
        }
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppPackageName())) {
            throw new DeviceAdminPolicyException("the task carries no app: " + message.getExtras());
        }
        return appInfo;
    }

    protected boolean isPackageInstalled(Context context, String packageName) {
        return HardwareUtils.isPackageInstalled(context, packageName);
    }

    protected boolean isAlreadyInstalled(Context context, AppInfo appInfo) {
        AppInfo installed = AppInfoLoader.getAppByPackageName(context, appInfo.getAppPackageName());
        return installed != null && installed.getAppVersionCode() >= appInfo.getAppVersionCode();
    }

    /**
     * the PROGRESSING task of this work's type, or null.
     */
    protected PushMessage getPendingMessage(Context context, String userApiKey) {
        PushMessageQueryParam param = new PushMessageQueryParam();
        param.setUserId(userApiKey);
        param.setTypeList(Collections.singletonList(getType()));
        param.setStateList(Collections.singletonList(PushMessageState.PROGRESSING));
        return SDKServiceFactory.getInstance().getService(context).findPushMessage(param);
    }

    /**
     * whether the package of a PACKAGE_ADDED/REMOVED ("package:name") is the app of the pending task.
     */
    protected boolean isTargetPackageAdded(Context context, String dataString) {
        PushMessage pending = getPendingMessage(context, null);
        if (pending == null || dataString == null) {
            return false;
        }
        try {
            return TextUtils.equals(dataString.replaceFirst("^package:", ""), getAppInfo(pending).getAppPackageName());
        } catch (DeviceAdminPolicyException e) {
            return false;
        }
    }
}
