/*
 * Four MFA status values; declaration order fixes each constant's ordinal.
 */
package com.daltalix.sdk.core.biz.entity;

public enum MfaStatus {
    AUTHENTICATED, FAILED, CANCELED, DOING
}
