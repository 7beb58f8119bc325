/*
 * Holds one version string for an app, kept as text with no parsing or comparison here.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

/**
 * 服务端的应用版本信息
 */
public class AppInfoDTO {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
