/*
 * Mutable holder for one MfaRecord; the no-argument constructor leaves record null until setRecord
 * supplies one.
 */
package com.priverel.iam.mfa.android.app.helper.bean;

import com.daltalix.sdk.core.biz.entity.MfaRecord;

public class MfaRecordHolder {
    private MfaRecord record;

    public MfaRecordHolder() {
    }

    public MfaRecordHolder(MfaRecord record) {
        this.record = record;
    }

    public MfaRecord getRecord() {
        return record;
    }

    public void setRecord(MfaRecord record) {
        this.record = record;
    }
}
