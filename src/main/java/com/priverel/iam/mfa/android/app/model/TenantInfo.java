/*
 * A mutable bean of two strings with plain getters and setters; both fields are null until set,
 * and nothing checks their values.
 */
package com.priverel.iam.mfa.android.app.model;

/**
 * 租户（企业）信息
 */
public class TenantInfo {

    private String code;
    private String displayName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
