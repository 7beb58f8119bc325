package com.daltalix.sdk.mdm.deviceadmin.exception;

/**
 * model consumer to catch the exception if operation failed!
 */
public class DeviceAdminException extends Exception {

    public DeviceAdminException() {
        super();
    }

    public DeviceAdminException(String message) {
        super(message);
    }

    public DeviceAdminException(Throwable cause) {
        super(cause);
    }

}
