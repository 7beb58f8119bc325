/*
 * Holds one app as plain data: display name, package name, version code, and two path strings, one
 * for download and one for the local copy. It has no behavior; each field starts at null or 0 and
 * changes only through its setter.
 */
package com.daltalix.sdk.core.biz.entity;

/**
 * 设备上的应用，也是 MDM 任务所带的应用信息
 */
public class AppInfo {

    private String appName;

    private String appPackageName;

    /**
     * An int, so an unset version code reads as 0 rather than null.
     */
    private int appVersionCode;

    /**
     * Stored apart from appLocalPath; nothing in this class derives one path from the other.
     */
    private String appDownloadPath;

    private String appLocalPath;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppDownloadPath() {
        return appDownloadPath;
    }

    public void setAppDownloadPath(String appDownloadPath) {
        this.appDownloadPath = appDownloadPath;
    }

    public String getAppLocalPath() {
        return appLocalPath;
    }

    public void setAppLocalPath(String appLocalPath) {
        this.appLocalPath = appLocalPath;
    }
}
