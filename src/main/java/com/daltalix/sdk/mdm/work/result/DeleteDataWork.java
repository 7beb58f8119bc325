package com.daltalix.sdk.mdm.work.result;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheKey;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.utils.process.ProcessUtils;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.daltalix.sdk.mdm.MdmConstants;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminException;

/**
 * used to erase application private data! {@link PushMessageType#DeleteData}
 */
public class DeleteDataWork extends PushMessageHandler {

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
            PushMessageProcessor.completeClientWithError(context, message, "应用已卸载", null);
            return;
        }

        String errorMsg = checkTargetStatus(context, appInfo);
        if (!TextUtils.isEmpty(errorMsg)) {
            PushMessageProcessor.completeClientWithError(context, message, errorMsg, null);
            return;
        }

        PushMessageProcessor.markProgressing(context, message);
        PushMessageProcessor.startUserAction(context, message);

		Intent eraseIntent = new Intent("com.priverel.sdk.mdm");
		eraseIntent.setPackage(appInfo.getAppPackageName());
		eraseIntent.putExtra("code", "ERASE");

		context.sendBroadcast(eraseIntent);
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case "com.priverel.sdk.mdm.callback":

                PushMessageProcessor.cancelUserAction(context);

                PushMessage pendingMessage = getPendingMessage(context, getUserApiKey(context));

                PushMessageProcessor.completeClientSuccess(context, pendingMessage, null);
                break;
        }

    }

    @Override
    public PushMessageType getType() {
        return PushMessageType.DeleteData;
    }

    private static String getUserApiKey(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(MdmConstants.dbName, Context.MODE_PRIVATE);
		String encryptApiKey = preferences.getString(MdmConstants.userApiKeyPrefKey, null);
        return SecurityManager.decryptByBase64ToString(encryptApiKey);
    }

    @Override
    public void onPause(Context context, String userApiKey) {
        //no operation
    }

    private String checkTargetStatus(Context context, AppInfo appInfo) {

        PersistCacheInfo cacheInfo = SDKServiceFactory.getInstance().getService(context).queryCacheForKey(PersistCacheKey.APP_THIRDPARTY_ACCESSED);

        if (cacheInfo != null) {
            if (!cacheInfo.getValue().contains(appInfo.getAppPackageName())) {
                return "目标应用未集成SDK，无法执行命令";
            }

        } else {
            return "目标应用未集成SDK，无法执行命令";
        }

        if (!ProcessUtils.isRunning(context, appInfo.getAppPackageName())) {
            return "目标应用未启动";
        }

        return null;
    }

}
