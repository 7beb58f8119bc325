package com.daltalix.sdk.mdm.work.result;

import android.content.Context;
import android.content.Intent;

import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.mdm.deviceadmin.DeviceAdminManager;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminException;

/**
 * used to lock the device! {@link PushMessageType#DeviceLock}
 */
class DeviceLockWork extends PushMessageHandler {

    @Override
    public void process(Context context, String userApiKey, PushMessage message) {
        try {

            PushMessageProcessor.markProgressing(context, message);

            DeviceAdminManager.lockDevice(context);

            PushMessageProcessor.completeClientSuccess(context, message, null);
        } catch (DeviceAdminException e) {

            PushMessageProcessor.completeClientWithException(context, message, e);
        }
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        //no operation
    }

    @Override
    public PushMessageType getType() {
        return PushMessageType.DeviceLock;
    }

    @Override
    public void onPause(Context context, String userApiKey) {
        //no operation
    }

}
