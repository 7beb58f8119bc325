/*
 * Holds one third-party app's access record: its API key, its package name and an access status,
 * read and written through plain getters and setters.
 */
package com.daltalix.sdk.core.biz.entity;

/**
 * 接入了 SDK 的第三方应用
 */
public class AppAccessInfo {

    /**
     * UNKNOWN and NORMAL are the only values; a new instance holds null until setStatus is called.
     */
    public enum AppAccessStatus {
        UNKNOWN, NORMAL
    }

    private String apiKey;

    private String packageName;

    private AppAccessStatus status;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public AppAccessStatus getStatus() {
        return status;
    }

    public void setStatus(AppAccessStatus status) {
        this.status = status;
    }
}
