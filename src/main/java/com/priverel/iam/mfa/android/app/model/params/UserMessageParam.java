/*
 * A mutable bean for one query: a user id, the tenant, and a start and end time. The times are
 * long values that default to 0 when unset, and nothing here checks their order. For example, a
 * one-hour window starting at 0 has startTimes 0 and endTimes 3,600,000.
 */
package com.priverel.iam.mfa.android.app.model.params;

import com.priverel.iam.mfa.android.app.model.TenantInfo;

/**
 * 审计日志查询参数，时间为毫秒
 */
public class UserMessageParam {

    private String uid;
    private TenantInfo tenantInfo;
    private long startTimes;
    private long endTimes;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public TenantInfo getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public long getStartTimes() {
        return startTimes;
    }

    public void setStartTimes(long startTimes) {
        this.startTimes = startTimes;
    }

    public long getEndTimes() {
        return endTimes;
    }

    public void setEndTimes(long endTimes) {
        this.endTimes = endTimes;
    }
}
