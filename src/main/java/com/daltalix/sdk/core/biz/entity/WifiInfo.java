/*
 * Holds one network name as a single mutable string, null until set.
 */
package com.daltalix.sdk.core.biz.entity;

/**
 * 已连接的 Wi-Fi；name 为不带引号的 SSID
 */
public class WifiInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
