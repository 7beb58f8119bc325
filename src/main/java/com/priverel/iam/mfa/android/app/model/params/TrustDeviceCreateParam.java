package com.priverel.iam.mfa.android.app.model.params;

/**
 * 添加信任设备的参数；服务端从请求的用户与设备取值，无需字段
 */
public class TrustDeviceCreateParam {
}
