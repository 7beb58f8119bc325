package com.daltalix.sdk.mdm.deviceadmin.exception;

/**
 * model consumer to catch the exception if operation failed!
 */
public class DeviceAdminInstallException extends DeviceAdminException {

    public DeviceAdminInstallException() {
        super();
    }

    public DeviceAdminInstallException(String message) {
        super(message);
    }

    public DeviceAdminInstallException(Throwable cause) {
        super(cause);
    }

}
