/*
 * Names the purpose of a requested verification SMS: binding a device, or verifying a login. The
 * constants are lowercase, so name() yields "bind" and "verify".
 */
package com.priverel.iam.mfa.android.app.model.params;

public enum  RequestSmsType {
    bind,//绑定设备发送的验证码
    verify//登录验证发送的验证码
}
