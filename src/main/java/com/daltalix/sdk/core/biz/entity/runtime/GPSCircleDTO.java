/*
 * A circle on the earth given by a centre in degrees and a radius in metres. match tests a point
 * against it and hasOverlap tests another circle, both using the same haversine distance, which is
 * rounded to four decimals.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

public class GPSCircleDTO {
    private static final double EARTH_RADIUS = 6378137;

    public static GPSCircleDTO build(Double lat, Double lng, Double r) {
        GPSCircleDTO item = new GPSCircleDTO();
        item.setLat(lat);
        item.setLng(lng);
        item.setR(r);
        return item;
    }

    /**
     * 纬度
     */
    private Double lat;

    /**
     * 经度
     */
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

    /**
     * An inclusive test: a point at exactly r metres matches. For example, with r = 100, a point
     * 100.00004 m away rounds to 100.0 and matches. A null coordinate or radius throws on
     * unboxing.
     */
    public boolean match(Double lat2, Double lng2) {
        double distance = getDistance(lat2, lng2, getLat(), getLng());
        if (distance > r) {
            return false;
        }
        return true;
    }

    // 返回单位是米
    private double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double difference = radLat1 - radLat2;
        double mdifference = rad(lng1) - rad(lng2);
        // Haversine central angle in radians, 2·asin(sqrt(sin²(Δlat/2) + cos lat1·cos
        // lat2·sin²(Δlng/2))), which the next line scales by the sphere radius.
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(difference / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(mdifference / 2), 2)));
        distance = distance * EARTH_RADIUS;
        // Rounds to four decimal places of a metre. For example, 12.345678 becomes 12.3457.
        distance = Math.round(distance * 10000) / 10000.0;
        return distance;
    }

    public boolean hasOverlap(GPSCircleDTO other) {
        double distance = getDistance(this.getLat(), this.getLng(), other.getLat(), other.getLng());
        // Circles that touch also count as overlapping. For example, radii of 50 and 30 with
        // centres 80 m apart give 80 >= 80, which is true.
        return this.r + other.getR() >= distance;
    }


    private double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
