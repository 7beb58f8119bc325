/*
 * Holds one coordinate pair as boxed Doubles, so either part may be null, with equals and hashCode
 * based on both values.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

/**
 * GPS 坐标点；相同经纬度的点相等
 */
public class GPSPoint {

    /**
     * 纬度
     */
    private Double lat;

    /**
     * 经度
     */
    private Double lng;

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

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GPSPoint)) {
            return false;
        }
        GPSPoint other = (GPSPoint) obj;
        // Uses Double.equals, so 0.0 and -0.0 differ while NaN equals NaN; a null part matches
        // only null.
        return (lat == null ? other.lat == null : lat.equals(other.lat))
                && (lng == null ? other.lng == null : lng.equals(other.lng));
    }

    @Override
    public int hashCode() {
        // Computes 31 times the lat hash plus the lng hash, with 0 standing for null; for example,
        // two null parts give 0. Equal points hash alike, so points work as HashMap keys.
        return 31 * (lat == null ? 0 : lat.hashCode()) + (lng == null ? 0 : lng.hashCode());
    }
}
