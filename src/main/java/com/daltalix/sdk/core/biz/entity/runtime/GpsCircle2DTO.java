package com.daltalix.sdk.core.biz.entity.runtime;

/**
 * 圆形范围：圆心与半径(米)
 */
public class GpsCircle2DTO {

    private Double lat;

    private Double lng;

    private Double r;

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

    public Double getR() {
        return r;
    }

    public void setR(Double r) {
        this.r = r;
    }
}
