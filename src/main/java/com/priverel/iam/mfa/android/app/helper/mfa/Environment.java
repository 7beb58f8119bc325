/*
 * Two constants; the declaration order gives TEST ordinal 0 and RELEASE ordinal 1.
 */
package com.priverel.iam.mfa.android.app.helper.mfa;

/**
 * 环境
 */
public enum Environment {
    /**
     * RELEASE is the VerifyOptions default.
     */
    TEST, // 测试环境
    RELEASE // 生产环境
}
