package com.priverel.iam.mfa.android.app.helper.mfa;

/**
 * Mfa 模式
 */
public enum Mode {
    /**
     * SSO_LOGIN is the VerifyOptions default; MfaFlowController selects SDK_VERIFY.
     */
    SSO_LOGIN,  // 登录流程
    SDK_VERIFY, // 普通流程
}
