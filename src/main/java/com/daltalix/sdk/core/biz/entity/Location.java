/*
 * Mutable latitude and longitude pair held as primitive doubles, so both read 0.0 until their
 * setters are called.
 */
package com.daltalix.sdk.core.biz.entity;

/**
 * 定位结果
 */
public class Location {

    private double latitude;

    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
