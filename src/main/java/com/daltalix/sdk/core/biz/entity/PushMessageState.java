/*
 * Four push-message progress states: NONE, PROGRESSING, COMPLETE_CLIENT and COMPLETE.
 */
package com.daltalix.sdk.core.biz.entity;

public enum PushMessageState {
    NONE, PROGRESSING, COMPLETE_CLIENT, COMPLETE
}
