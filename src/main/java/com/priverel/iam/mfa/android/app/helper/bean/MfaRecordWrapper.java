/*
 * Holds one MfaRecord fixed at construction; unlike MfaRecordHolder, it has no setter.
 */
package com.priverel.iam.mfa.android.app.helper.bean;

import com.daltalix.sdk.core.biz.entity.MfaRecord;

public class MfaRecordWrapper {
    private MfaRecord record;

    public MfaRecordWrapper(MfaRecord record) {
        this.record = record;
    }

    public MfaRecord getRecord() {
        return record;
    }
}
