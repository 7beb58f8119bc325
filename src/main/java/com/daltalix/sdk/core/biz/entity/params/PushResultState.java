/*
 * Three push outcomes stored in PushResultParam.status: SUCCEED, FAILED or CANCEL.
 */
package com.daltalix.sdk.core.biz.entity.params;

public enum PushResultState {
    SUCCEED, FAILED, CANCEL
}
