package com.daltalix.sdk.mdm.work.runtime.rule;

/**
 * 策略执行阶段
 */
public enum PolicyPhase {

    // 认证阶段
    AUTH,
    // 运行阶段
    RUN;
}
