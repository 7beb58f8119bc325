/*
 * A mutable bean for one trusted device. Its id, tag, os and version are plain strings that start
 * as null and pass through their accessors unchanged, with no validation or derived values.
 */
package com.priverel.iam.mfa.android.app.model;

/**
 * 信任设备
 */
public class TrustDeviceInfo {

    private String id;
    private String tag;//设备标签
    private String os;
    private String version;//系统版本

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
