package com.daltalix.sdk.mdm.work.result;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.mdm.deviceadmin.DeviceAdminManager;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminException;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminInstallException;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminPolicyException;
import com.daltalix.sdk.mdm.download.MdmDownloader;

/**
 * used to different actor silent install application!
 */
class InstallAppWork extends PushMessageHandler {


    @Override
    public void process(final Context context, final String userApiKey, final PushMessage message) {

        if (message.getState() != PushMessageState.NONE) return;

        AppInfo appInfo;
        try {
            appInfo = getAppInfo(message);
        } catch (DeviceAdminException e) {
            PushMessageProcessor.completeClientWithException(context, message, e);
            return;
        }

        if (isAlreadyInstalled(context, appInfo)) {
            PushMessageProcessor.completeClientSuccess(context, message, null);
            return;
        }

        PushMessageProcessor.markProgressing(context, message);

        MdmDownloader.DownloadRequest request = new MdmDownloader.DownloadRequest();
        request.setVersionCode(appInfo.getAppVersionCode());
        request.setAppName(appInfo.getAppName());
        request.setPackageName(appInfo.getAppPackageName());
        request.setUserApiKey(userApiKey);
        request.setUrl(appInfo.getAppDownloadPath());

        MdmDownloader.getInstance().startDownload(request);
    }

    @Override
    public void resume(final Context context, String userApiKey, PushMessage message) {

        switch (message.getState()) {

            case NONE:

                process(context, userApiKey, message);

                break;
            case PROGRESSING:

                if (PushMessageProcessor.hasPendingUserAction(context)) {

                    AppInfo appInfo;
                    try {
                        appInfo = getAppInfo(message);
                    } catch (DeviceAdminException e) {
                        PushMessageProcessor.completeClientWithException(context, message, e);
                        return;
                    }

                    if (isPackageInstalled(context, appInfo.getAppPackageName())) {
                        PushMessageProcessor.completeClientSuccess(context, message, null);
                    } else {
                        PushMessageProcessor.completeClientWithError(context, message, "用户取消", null);
                    }
                    PushMessageProcessor.cancelUserAction(context);
                }

                break;

            case COMPLETE_CLIENT:

                PushMessageProcessor.reportResult(context, message, null);

                break;
        }
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                handlePackageAdded(context, intent);
                break;
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                handleDownloadComplete(context, intent);
                break;
        }
    }

    @Override
    public PushMessageType getType() {
        return PushMessageType.InstallApplication;
    }

    private void handleDownloadComplete(Context context, Intent intent) {
        final PushMessage pendingMessage = getPendingMessage(context, intent.getStringExtra("userApiKey"));

        if (pendingMessage == null) {
            return;
        }

        int flag = intent.getIntExtra(MdmDownloader.EXTRA_DOWNLOAD_STATUS, 0);

        //download completed! (status 5 marks a finished download)
        if (flag == MdmDownloader.STATUS_FINISHED) {
            if (pendingMessage.getType() == PushMessageType.InstallApplication) {

                String localPath = intent.getStringExtra(MdmDownloader.EXTRA_DOWNLOAD_FILE);

                pendingMessage.setTag(localPath);

                try {
                    install(context, pendingMessage);
                } catch (DeviceAdminException e) {
                    PushMessageProcessor.completeClientWithException(context, pendingMessage, e);
                }
            }
        } else {
            PushMessageProcessor.completeClientWithError(context, pendingMessage, "下载失败", null);
        }
    }

    private void install(Context context, PushMessage message) throws DeviceAdminInstallException, DeviceAdminPolicyException {
        AppInfo appInfo = getAppInfo(message);
        if (isAlreadyInstalled(context, appInfo)) {
            //complete if already installed!
            PushMessageProcessor.completeClientSuccess(context, message, null);
            return;
        }

        PushMessageProcessor.startUserAction(context, message);

        appInfo.setAppLocalPath(getLocalPath(message));
        DeviceAdminManager.installApp(context, appInfo);
    }

    private void handlePackageAdded(Context context, Intent intent) {
        String targetPkgName = intent.getDataString();
        if (isTargetPackageAdded(context, targetPkgName)) {
            PushMessage pendingMessage = getPendingMessage(context, intent.getStringExtra("userApiKey"));
            PushMessageProcessor.completeClientSuccess(context, pendingMessage, null);
            PushMessageProcessor.cancelUserAction(context);
        }
    }

    private String getLocalPath(PushMessage message) throws DeviceAdminPolicyException {
        String localPath = message.getTag();
        if (TextUtils.isEmpty(localPath)) {
            throw new DeviceAdminPolicyException("fail to install apk, because local path is empty");
        } else if (localPath.contains("//")) {
            localPath = localPath.replaceAll("//", "/");
        }

        return localPath;
    }

    @Override
    public void onPause(Context context, String userApiKey) {
        //no operation
    }

}
