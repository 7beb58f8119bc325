/*
 * The same three constants as PushResultState, but a separate enum type; values of the two do not
 * convert to each other.
 */
package com.daltalix.sdk.core.biz.entity.params;

public enum RequestResultState {
    SUCCEED, FAILED, CANCEL
}
