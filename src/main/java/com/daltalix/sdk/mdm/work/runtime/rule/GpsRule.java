/*
 * Allows or denies by whether the current GPS point falls inside any of a set of circles, with the
 * inherited inverse flag flipping the sense. GpsCircle measures great-circle distance in meters on
 * a sphere of the stated earth radius and tests it against its own radius. Circles compare by
 * latitude, longitude and radius, so duplicate circles collapse in the set.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import com.daltalix.sdk.core.biz.entity.runtime.GPSPoint;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class GpsRule extends Rule {

    private RuleType           type     = RuleType.GPS;
    private Set<GpsCircle> circles    = new HashSet<>();

    @Override
    public RuleResult evaluate(RuleContext runtimeInfo) {
        // A missing point denies whether or not inverse is set.
        GPSPoint point = runtimeInfo.getPoint();
        if (point == null) {
            return RuleResult.denyWithMessage("当前GPS定位不满足指定范围");
        }

        boolean contains = false;
        Double lat = point.getLat();
        Double lng = point.getLng();
        // One circle containing the point is enough; an empty set never contains it.
        for (GpsCircle circle : circles) {
            if (circle.containsPoint(lat, lng)) {
                contains = true;
                break;
            }
        }

        // Four cases: not inverse and inside allows, inverse and outside allows, and the other two
        // fall through to deny.
        if (!inverse && contains) {
            return RuleResult.allowWithMessage("当前GPS定位在指定范围内");
        } else if (inverse && !contains) {
            return RuleResult.allowWithMessage("当前GPS定位在指定范围外");
        }
        return RuleResult.denyWithMessage("当前GPS定位不满足指定范围");
    }

    // ==========================================================================
    // getter & setter
    // ==========================================================================

    public Set<GpsCircle> getCircles() {
        return circles;
    }

    public void setCircles(Set<GpsCircle> circles) {
        this.circles = circles;
    }

    @Override
    public RuleType getType() {
        return type;
    }

    public void setType(RuleType type) {
        this.type = type;
    }

    public static void buildSampleCircles(String[] args) {
        GpsCircle center = GpsCircle.create(-10d, -104d, 50000d);
        center.withinRange(GpsCircle.create(-10d, -103d, 70000d));
    }

    @Override
    public void reset() {
    }

    // ==========================================================================
    // inner classes
    // ==========================================================================

    public static class GpsCircle {

        // 地球半径（米）
        private static final double EARTH_RADIUS = 6378137;
        private static final double PI = 3.14159265;

        private Double lat;
        private Double lng;
        private Double radius;

        // ==========================================================================
        // builder method
        // ==========================================================================

        public static GpsCircle create(Double lat, Double lng, Double radius) {
            GpsCircle sample = new GpsCircle();
            sample.setLat(lat);
            sample.setLng(lng);
            sample.setRadius(radius);

            return sample;
        }

        // ==========================================================================
        // methods
        // ==========================================================================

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

        public Double getRadius() {
            return radius;
        }

        public void setRadius(Double radius) {
            this.radius = radius;
        }

        /**
         * The edge is inclusive, so a distance equal to the radius counts as inside. Example: with
         * center 0,0 and radius 1000, the point 0,0.01 is about 1113.19 m away, so it is outside.
         */
        public boolean containsPoint(Double lat, Double lng) {
            double distance = distanceMeters(lat, lng, getLat(), getLng());
            return !(distance > this.radius);
        }

        /**
         * Haversine formula: the central angle is 2 times the asin of the square root of sin
         * squared of half the latitude difference plus cos lat1 times cos lat2 times sin squared
         * of half the longitude difference, and that angle is multiplied by EARTH_RADIUS.
         * latSinValue1 and latSinValue2 hold the latitudes in radians.
         */
        private double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
            double latSinValue1 = toRadians(lat1);
            double latSinValue2 = toRadians(lat2);
            double latDiff = latSinValue1 - latSinValue2;
            double lngDiff = toRadians(lng1) - toRadians(lng2);
            double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2)
                    + Math.cos(latSinValue1) * Math.cos(latSinValue2) * Math.pow(Math.sin(lngDiff / 2), 2))
            ) * EARTH_RADIUS;
            // Rounds to four decimal places: 1234.56789 becomes 12345678.9, rounds to 12345679,
            // then becomes 1234.5679.
            distance = Math.round(distance * 10000) / 10000.0;
            return distance;
        }

        private double toRadians(double degrees) {
            return (degrees * Math.PI) / (180);
        }


        /**
         * 判断与另一圆是否相交或重叠
         * 是:true; 否:false
         */
        public boolean withinRange(GpsCircle anotherCircle) {
            // Example: radii 50000 and 70000 m with centers at latitude -10 and one degree of
            // longitude apart are about 109600 m apart, which is below 120000, so the result is
            // true.
            double distance = distanceMeters(this.getLat(), this.getLng(), anotherCircle.getLat(), anotherCircle.getLng());
            if (this.radius + anotherCircle.getRadius() >= distance) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof GpsCircle)) {
                return false;
            }
            GpsCircle other = (GpsCircle) obj;

            if (!this.getLng().equals(other.getLng())) {
                return false;
            }

            if (!this.getLat().equals(other.getLat())) {
                return false;
            }

            if (!this.getRadius().equals(other.getRadius())) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return Objects.hash(getLat(), getLng(), getRadius());
        }

        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder();
            buffer.append("纬度 : ").append(this.lat).append(", ");
            buffer.append("经度 : ").append(this.lng).append(", ");
            buffer.append("半径 : ").append(this.radius);
            return buffer.toString();
        }
    }

}
