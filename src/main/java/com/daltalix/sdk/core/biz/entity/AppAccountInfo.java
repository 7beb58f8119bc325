/*
 * Mutable holder for an account name, an entity id and a free-form map of extra values. Every
 * field starts null, and each getter returns the stored reference as it is.
 */
package com.daltalix.sdk.core.biz.entity;

import java.util.Map;

public class AppAccountInfo {
    private String accountName;
    private String slaveAccountEntityId;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getSlaveAccountEntityId() {
        return slaveAccountEntityId;
    }

    public void setSlaveAccountEntityId(String slaveAccountEntityId) {
        this.slaveAccountEntityId = slaveAccountEntityId;
    }

    /**
     * An open key-to-object map with no fixed schema. The setter keeps the caller's own map, so
     * later changes to that map show through getValues.
     */
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
        return values;
    }

    public void setValues(Map<String, Object> values) {
        this.values = values;
    }
}
