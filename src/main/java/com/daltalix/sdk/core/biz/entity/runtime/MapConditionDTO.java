/*
 * Map-area condition holding an ordered list of GPSPoint for a polygon, a GPSCircleDTO, or both,
 * plus a negative flag that turns the condition into its negation. The polygon and circle start
 * null.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

import java.util.List;

public class MapConditionDTO {
    /**
     * 是否否命题。 否则为真命题
     */
    private boolean negative;

    /**
     * A List rather than a Set, so point order and repeats are preserved as given.
     */
    private List<GPSPoint> polygon;

    private GPSCircleDTO circle;

    public boolean isNegative() {
        return negative;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }

    public GPSCircleDTO getCircle() {
        return circle;
    }

    public void setCircle(GPSCircleDTO circle) {
        this.circle = circle;
    }

    public List<GPSPoint> getPolygon() {
        return polygon;
    }

    public void setPolygon(List<GPSPoint> polygon) {
        this.polygon = polygon;
    }
}
