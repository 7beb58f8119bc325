package com.daltalix.sdk.mdm.deviceadmin.exception;

public class DeviceAdminPolicyException extends DeviceAdminException {

    public DeviceAdminPolicyException() {
        super();
    }

    public DeviceAdminPolicyException(String message) {
        super(message);
    }

    public DeviceAdminPolicyException(Throwable cause) {
        super(cause);
    }

}
