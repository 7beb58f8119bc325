/*
 * Two priorities, each with a fixed int; NOTIFICATION's 2 is greater than REQUEST_LIST's 1.
 */
package com.daltalix.sdk.core.biz.entity;

public enum MfaRecordPriority {
    NOTIFICATION(2), REQUEST_LIST(1);

    private int value;

    private MfaRecordPriority(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }
}
