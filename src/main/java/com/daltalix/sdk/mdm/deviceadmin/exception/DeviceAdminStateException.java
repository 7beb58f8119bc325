package com.daltalix.sdk.mdm.deviceadmin.exception;

public class DeviceAdminStateException extends DeviceAdminException {

    public DeviceAdminStateException() {
        super();
    }

    public DeviceAdminStateException(String message) {
        super(message);
    }

    public DeviceAdminStateException(Throwable cause) {
        super(cause);
    }

}
