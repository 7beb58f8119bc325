/*
 * Holds one pending authentication request: its request id, the requesting app's id and name, a
 * description, the method and a priority. Because it implements Serializable, Java serialization
 * covers every field, so MfaMethod and MfaRecordPriority have to serialize as well. There is no
 * logic; each field is set and read back unchanged.
 */
package com.daltalix.sdk.core.biz.entity;

import java.io.Serializable;

/**
 * 待审核的认证请求
 */
public class MfaRecord implements Serializable {

    private String requestId;

    private String appId;

    private String appName;

    private String description;

    /**
     * Null until setMethod is called.
     */
    private MfaMethod method;

    /**
     * Null until setPriority is called; this class defines no ordering between records.
     */
    private MfaRecordPriority priority;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MfaMethod getMethod() {
        return method;
    }

    public void setMethod(MfaMethod method) {
        this.method = method;
    }

    public MfaRecordPriority getPriority() {
        return priority;
    }

    public void setPriority(MfaRecordPriority priority) {
        this.priority = priority;
    }
}
