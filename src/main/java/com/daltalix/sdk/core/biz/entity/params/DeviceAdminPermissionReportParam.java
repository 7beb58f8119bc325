/*
 * Carries one int state for a report; an unset field reads 0, the same as off.
 */
package com.daltalix.sdk.core.biz.entity.params;

/**
 * 设备管理员权限上报：1 开启，0 关闭
 */
public class DeviceAdminPermissionReportParam {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
