package com.daltalix.sdk.core.biz.entity;

/**
 * Constant names are mixed case; name() returns them exactly as written.
 */
public enum PushMessageType {

    /* 安装应用 */
    InstallApplication,
    /* 卸载应用信息 */
    RemoveApplication,
    /* 设备是否锁屏 */
    DeviceLock,
    /*  抹机 */
    EraseDevice,
    // 删除数据
    DeleteData,
    //sso单点
    SSO,
    //管理员[用户信息变更/应用变更/策略变更/删除/注销等]
    ADMIN,
    //mfa
    MFA,
    //mfa start
    MFA_START,
    //CAS单点登录
    SSO_LOGIN,
    //mdm
    MDM
}
