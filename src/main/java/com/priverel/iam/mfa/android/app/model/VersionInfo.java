/*
 * A bean for one platform's version entry. It has getters for every field and a setter only for
 * address, which lets the relative address be replaced by a completed one.
 */
package com.priverel.iam.mfa.android.app.model;

/**
 * version.js里一个平台的版本信息。address为相对地址，由VersionGuide补全。
 */
public class VersionInfo {

    private String version;//如 "4.1.2(20180920)"
    private int versionCode;
    private String address;//安装包地址
    /**
     * Starts as an empty array rather than null, so callers can loop over the update list without
     * a null check unless null is assigned.
     */
    private String[] fixlist = new String[0];//更新内容
    private String info;//更新提示标题
    private String packageHashCode;//安装包SHA-1
    private boolean mandatoryUpdate;//是否强制升级

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String[] getFixlist() {
        return fixlist;
    }

    public String getInfo() {
        return info;
    }

    public String getPackageHashCode() {
        return packageHashCode;
    }

    public boolean isMandatoryUpdate() {
        return mandatoryUpdate;
    }
}
