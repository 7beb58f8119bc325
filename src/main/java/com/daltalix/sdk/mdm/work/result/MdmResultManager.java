package com.daltalix.sdk.mdm.work.result;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.daltalix.sdk.mdm.MdmConstants;
import com.daltalix.sdk.mdm.download.MdmDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * handles with mdm push message for current received!
 */
public class MdmResultManager {

    private static final String[] RECEIVER_ACTIONS = new String[]{
            "cn.jpush.android.intent.MESSAGE_RECEIVED",
            Intent.ACTION_PACKAGE_ADDED,
            Intent.ACTION_PACKAGE_REMOVED,
            ConnectivityManager.CONNECTIVITY_ACTION,
            "com.priverel.sdk.mdm.callback",
            DownloadManager.ACTION_DOWNLOAD_COMPLETE};

    private volatile boolean detailing = false;

    private Context context;

    private List<PushMessageType> supportedTypes;

    private volatile boolean idle;

    private PushMessageHandler currentWork;

    public MdmResultManager(Context context) {
        this.context = context;

        supportedTypes = new ArrayList<PushMessageType>();
        supportedTypes.add(PushMessageType.DeviceLock);
        supportedTypes.add(PushMessageType.InstallApplication);
        supportedTypes.add(PushMessageType.RemoveApplication);
        supportedTypes.add(PushMessageType.EraseDevice);
        supportedTypes.add(PushMessageType.DeleteData);

        MdmDownloader.getInstance().init(context);
    }

    public synchronized void processPending() {
        if (idle) return;
        MdmDownloader.getInstance().startAll(getUserApiKey());

        //force retry the task detail failed
        if (!CollectionUtils.isEmpty(queryFailedMessages())) {
            retryFailed();
            return;
        }

        //process the task not failed
        List<PushMessage> messageList = queryPendingMessages();
        if (!CollectionUtils.isEmpty(messageList)) {
            PushMessage pendingMessage = messageList.get(0);
            currentWork = createWork(pendingMessage.getType());
            if (currentWork != null) {
                currentWork.resume(context, getUserApiKey(), pendingMessage);
            }
        } else {
            idle = true;
        }
    }

    public synchronized void pause() {
        MdmDownloader.getInstance().stopAll();

        if (currentWork != null) {
            currentWork.onPause(context, getUserApiKey());
        }

        idle = false;
    }

    public synchronized void onReceive(Intent intent) {

        String intentAction = intent.getAction();

        if (!containsAction(intentAction, RECEIVER_ACTIONS)) {
            return;
        }

        switch (intentAction) {

            case "cn.jpush.android.intent.MESSAGE_RECEIVED":

                handlePushMessage(intent);

                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:

                if (HardwareUtils.isNetworkAvailable(context)) {
                    retryFailed();
                }
                break;
            default:

                if (currentWork != null) {
                    intent.putExtra("userApiKey", getUserApiKey());
                    currentWork.handleIntent(context, intent);
                }
                break;
        }
    }

    private void retryFailed() {
        List<PushMessage> currentDetailFailed = queryFailedMessages();
        if (!CollectionUtils.isEmpty(currentDetailFailed)) {
            PushMessage failedMessage = currentDetailFailed.get(0);
            fetchDetail(failedMessage);
        }
    }

    private void handlePushMessage(Intent intent) {
        PushMessage pushMessage = parsePushMessage(intent.getExtras());
        if (canProcess(pushMessage)) {
            pushMessage.setType(null);
            fetchDetail(pushMessage);
        }
    }

    private void fetchDetail(final PushMessage pushMessage) {

        detailing = true;

        new AsyncExecutor().execute(new AsyncCallBack() {
            @Override
            public PushMessage onExecute() throws Exception {

                return requestDetail();
            }

            @Override
            public void onSuccess(Object requestedMessage) {
                onDetailLoaded((PushMessage) requestedMessage);
            }

            @Override
            public void onPreExecute() {
                Logger.p("begin to request mdm message detail");
            }

            public void onDetailLoaded(PushMessage requestedMessage) {
                Logger.p("success to get mdm message detail! type is: " + requestedMessage.getType());

                resetMessageState(requestedMessage);
                dispatch(requestedMessage);
                detailing = false;
            }

            @Override
            public void onFail(Exception error) {
                Logger.p("fail to get push message detail from server!", error);

                resetMessageState(pushMessage);
                detailing = false;
            }

            public PushMessage requestDetail() throws Exception {

                return getService().getPushMessageDetail(pushMessage.getId());
            }
        });
    }

    private void dispatch(PushMessage pushMessage) {

        if (isSupported(pushMessage)) {
            currentWork = createWork(pushMessage.getType());
            currentWork.process(context, getUserApiKey(), pushMessage);
        } else {
            PushMessageProcessor.completeClientWithError(context, pushMessage, "数据异常", null);
        }
    }

    private boolean canProcess(PushMessage pushMessage) {

        if (pushMessage == null) return false;

        if (TextUtils.isEmpty(pushMessage.getId())) return false;

        if (pushMessage.getType() == null || pushMessage.getType() != PushMessageType.MDM) return false;

        //prevent to process other task when current detail failed (current will first to retry detail failed)
        if (!CollectionUtils.isEmpty(queryFailedMessages())) {
            Logger.p("fail to process mdm message, because of there is " +
                    "already has one task detail failed");
            return false;
        }

        //only one task can be progressed once
        if (!CollectionUtils.isEmpty(queryPendingMessages())) {
            Logger.p("fail to process mdm message, because of there is " +
                    "already has one task progressing");
            return false;
        }

        //only can detail one message in single time
        if (detailing) {
            Logger.p("fail to detail mdm message, because of " +
                    "there is already has one task detailing");
            return false;
        }

        return true;
    }

    private boolean isSupported(PushMessage pushMessage) {

        if (pushMessage.getType() == null) {
            Logger.p("fail to process mdm message, because of message type is null");
            return false;
        }

        for (PushMessageType messageType : supportedTypes) {
            if (messageType == pushMessage.getType()) {
                return true;
            }
        }

        Logger.p("fail to process mdm message, because of unknown message type: "
                + pushMessage.getType());
        return false;
    }

    private PushMessage parsePushMessage(Bundle pushExtras) {
        try {
            String messageContent = pushExtras.getString("cn.jpush.android.EXTRA");

            return GsonUtils.fromJson(messageContent, PushMessage.class);
        } catch (Exception e) {
            Logger.p("fail to parse push message to model", e);
            return null;
        }
    }

    private synchronized PushMessageHandler createWork(PushMessageType messageType) {
        if (messageType == null) {
            Logger.p("fail to instance MdmResultWork because of PushMessageType is null");
            return null;
        }

        switch (messageType) {
            case DeviceLock:
                return new DeviceLockWork();
            case InstallApplication:
                return new InstallAppWork();
            case RemoveApplication:
                return new RemoveApplicationHandler();
            case DeleteData:
                return new DeleteDataWork();
            case EraseDevice:
                return new EraseDeviceWork();
            default:
                Logger.p("fail to instance MdmResultWork because of unknown PushMessageType: "
                        + messageType);
                return null;
        }
    }

    private List<PushMessage> queryPendingMessages() {
        //mdm message in current working
        PushMessageQueryParam messageQueryParam = new PushMessageQueryParam();
        messageQueryParam.setUserId(getUserApiKey());
        messageQueryParam.setTypeList(supportedTypes);
        List<PushMessageState> stateList = new ArrayList<>();
        stateList.add(PushMessageState.NONE);
        stateList.add(PushMessageState.PROGRESSING);
        stateList.add(PushMessageState.COMPLETE_CLIENT);
        messageQueryParam.setStateList(stateList);

        return getService().findPushMessageList(messageQueryParam);
    }

    private List<PushMessage> queryFailedMessages() {
        //mdm message detailed failed
        return getService().findDetailFailedPushMessageList(getUserApiKey());
    }

    private void resetMessageState(PushMessage requestedMessage) {
        requestedMessage.setUserId(getUserApiKey());
        requestedMessage.setState(PushMessageState.NONE);
        getService().saveOrUpdatePushMessage(requestedMessage);
    }

    private boolean containsAction(String intentAction, String[] actions) {
        for (String action : actions) {
            if (TextUtils.equals(intentAction, action)) {
                return true;
            }
        }

        return false;
    }

    private String getUserApiKey() {
        SharedPreferences preferences = context.getSharedPreferences(MdmConstants.dbName, Context.MODE_PRIVATE);

        String encryptApiKey = preferences.getString(MdmConstants.userApiKeyPrefKey, null);

        return TextUtils.isEmpty(encryptApiKey) ? "" : SecurityManager.decryptByBase64ToString(encryptApiKey);
    }

    private ISDKService getService() {
        return SDKServiceFactory.getInstance().getService(context);
    }

}
