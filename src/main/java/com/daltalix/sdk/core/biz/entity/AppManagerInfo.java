/*
 * Holds one app-management entry as plain data: name, package code, version string and number,
 * package and icon locations, a base URL and the target OS. It has no logic; fields are set one at
 * a time and read back unchanged.
 */
package com.daltalix.sdk.core.biz.entity;

/**
 * 应用管理中的应用；code 为包名，icon 与 packUrl 为服务器上的路径
 */
public class AppManagerInfo {

    private String name;

    private String code;

    /**
     * Free-form version text kept beside the int versionCode; nothing here keeps the two in step.
     */
    private String version;

    /**
     * An int, so an unset value reads as 0.
     */
    private int versionCode;

    private String packUrl;

    private String icon;

    /**
     * Stored separately from packUrl and icon; this class never joins them into one address.
     */
    private String baseUrl;

    /**
     * Null until setAppType is called.
     */
    private AppOs appType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public AppOs getAppType() {
        return appType;
    }

    public void setAppType(AppOs appType) {
        this.appType = appType;
    }
}
