package com.daltalix.sdk.mdm.deviceadmin;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminException;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminInstallException;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminPolicyException;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminStateException;

import java.io.File;

/**
 * device admin operations on {@link DevicePolicyManager}, with {@link MdmDeviceAdminReceiver} as the admin.
 */
public final class DeviceAdminManager {

    private DeviceAdminManager() {
    }

    /**
     * asks the user to activate the device admin (context must be an Activity then), or removes it.
     */
    public static void setAdminActive(Context context, boolean active, int reqCode) {
        if (active) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent(context));
            ((Activity) context).startActivityForResult(intent, reqCode);
        } else if (isAdminActive(context)) {
            getPolicyManager(context).removeActiveAdmin(getAdminComponent(context));
        }
    }

    public static boolean isAdminActive(Context context) {
        return getPolicyManager(context).isAdminActive(getAdminComponent(context));
    }

    public static void lockDevice(Context context) throws DeviceAdminException {
        checkActive(context);
        try {
            getPolicyManager(context).lockNow();
        } catch (SecurityException e) {
            throw new DeviceAdminPolicyException(e);
        }
    }

    public static void wipeDevice(Context context, boolean withExternalStorage) throws DeviceAdminException {
        checkActive(context);
        try {
            getPolicyManager(context).wipeData(withExternalStorage ? DevicePolicyManager.WIPE_EXTERNAL_STORAGE : 0);
        } catch (SecurityException e) {
            throw new DeviceAdminPolicyException(e);
        }
    }

    /**
     * hands the downloaded apk to the system installer; PACKAGE_ADDED tells when it is done.
     */
    public static void installApp(Context context, AppInfo appInfo) throws DeviceAdminInstallException {
        String localPath = appInfo.getAppLocalPath();
        if (TextUtils.isEmpty(localPath) || !new File(localPath).isFile()) {
            throw new DeviceAdminInstallException("fail to install apk, file not found: " + localPath);
        }
        try {
            HardwareUtils.install(context, localPath);
        } catch (RuntimeException e) {
            throw new DeviceAdminInstallException(e);
        }
    }

    private static void checkActive(Context context) throws DeviceAdminStateException {
        if (!isAdminActive(context)) {
            throw new DeviceAdminStateException("device admin is not active");
        }
    }

    private static ComponentName getAdminComponent(Context context) {
        return new ComponentName(context, MdmDeviceAdminReceiver.class);
    }

    private static DevicePolicyManager getPolicyManager(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }
}
