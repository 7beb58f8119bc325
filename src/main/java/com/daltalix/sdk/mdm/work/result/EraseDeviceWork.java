package com.daltalix.sdk.mdm.work.result;

import android.content.Context;
import android.content.Intent;

import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.mdm.deviceadmin.DeviceAdminManager;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminException;

/**
 * used to wipe the device data! {@link PushMessageType#EraseDevice}
 */
class EraseDeviceWork extends PushMessageHandler {

    @Override
    public void process(final Context context, String userApiKey, final PushMessage message) {
        PushMessageProcessor.completeClientSuccess(context, message, new PushMessageProcessor.ResultCallback() {
			@Override
			public void onSuccess() {

				if (DeviceAdminManager.isAdminActive(context)) {

					try {
						DeviceAdminManager.wipeDevice(context, true);
					} catch (DeviceAdminException e) {
						Logger.p("fail to wipe data", e);
					}
				}
			}

			@Override
            public void onFailure() {

                PushMessageProcessor.markProgressing(context, message);
            }
        });
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        //no operation
    }

    @Override
    public PushMessageType getType() {
        return PushMessageType.EraseDevice;
    }

    @Override
    public void onPause(Context context, String userApiKey) {
        //no operation
    }

}
