/*
 * Describes a requester: a key, a label, a set of package names, an optional location and a
 * platform string. isIos and isAndroid test the platform against the PlatformType constants.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import android.text.TextUtils;

import java.util.Set;

/**
 * 请求信息
 */
public class RequestInfo {
    private String key;

    // 请求方描述
    private String label;

    // 应用包列表
    private Set<String> packages;

    // gps定位
    private LatLng location;

    // ios,android
    private String platform;

    public boolean isIos() {
        // A null or empty platform gives false, and the check is case-sensitive, so "Android"
        // matches neither constant.
        if (TextUtils.isEmpty(platform)) {
            return false;
        }
        if (platform.equals(PlatformType.PLATFORM_IOS)) {
            return true;
        }
        return false;
    }

    public boolean isAndroid() {
        // Same rule as isIos, against the android constant.
        if (TextUtils.isEmpty(platform)) {
            return false;
        }
        if (platform.equals(PlatformType.PLATFORM_ANDROID)) {
            return true;
        }
        return false;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Set<String> getPackages() {
        return packages;
    }

    public void setPackages(Set<String> packages) {
        this.packages = packages;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Boxed coordinates, so either may be null.
     */
    public static class LatLng {
        // 纬度
        private Double lat;
        // 经度
        private Double lng;

        /**
         * Longitude comes first: of(120.0, 30.0) gives lng 120.0 and lat 30.0.
         */
        public static LatLng of(Double lng, Double lat) {
            LatLng latLng = new LatLng();
            latLng.setLng(lng);
            latLng.setLat(lat);

            return latLng;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public Double getLng() {
            return lng;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }
    }

}
