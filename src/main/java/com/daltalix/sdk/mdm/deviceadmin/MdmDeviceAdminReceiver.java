package com.daltalix.sdk.mdm.deviceadmin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * the device admin of the MDM module: hands its state changes on to MdmReceiver.
 */
public class MdmDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        sendState(context, "action_device_admin_enable");
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        sendState(context, "action_device_admin_disable");
    }

    private void sendState(Context context, String action) {
        Intent stateIntent = new Intent(action);
        stateIntent.setPackage(context.getPackageName());
        context.sendBroadcast(stateIntent);
    }
}
