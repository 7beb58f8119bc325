/*
 * Outcomes that AppVerifyStrategy.decision can hold; declaration order fixes each ordinal.
 */
package com.daltalix.sdk.core.biz.entity;

public enum AppDecisionType {
    PERMIT, DENY, MFA, NOTIFICATION
}
