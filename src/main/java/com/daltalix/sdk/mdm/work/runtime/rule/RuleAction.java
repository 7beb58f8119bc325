package com.daltalix.sdk.mdm.work.runtime.rule;

/**
 * Verdicts a policy check can reach, listed from pass to notify-only.
 */
public enum RuleAction {

    // 判定正常
    PERMIT,

    // 判定不正常
    DENY,

    MFA,

    // 通知
    NOTIFICATION;
}
