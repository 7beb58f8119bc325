/*
 * Mutable holder for one PushMessageSummary; the alert and silent holders extend it without adding
 * members.
 */
package com.priverel.iam.mfa.android.app.helper.bean;

import com.daltalix.sdk.core.biz.entity.PushMessageSummary;

public class PushMessageHolder {
    private PushMessageSummary message;

    /**
     * True once a non-null message has been set.
     */
    public boolean hasMessage() {
        return getMessage() != null;
    }

    public PushMessageSummary getMessage() {
        return message;
    }

    public void setMessage(PushMessageSummary message) {
        this.message = message;
    }
}
