package com.daltalix.sdk.core.biz.entity.runtime;

/**
 * GPS 条件中的坐标点；相同经纬度的点相等
 */
public class GPSItemDTO {

    private Double lat;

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
        if (!(obj instanceof GPSItemDTO)) {
            return false;
        }
        GPSItemDTO other = (GPSItemDTO) obj;
        return (lat == null ? other.lat == null : lat.equals(other.lat))
                && (lng == null ? other.lng == null : lng.equals(other.lng));
    }

    @Override
    public int hashCode() {
        return 31 * (lat == null ? 0 : lat.hashCode()) + (lng == null ? 0 : lng.hashCode());
    }
}
