/*
 * A set of GPSPoint entries plus a negative flag that turns the condition into its negation. items
 * starts as an empty HashSet, so duplicate points collapse according to GPSPoint's equals and
 * hashCode.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

import java.util.HashSet;
import java.util.Set;

public class GPSConditionDTO {
    /**
     * 是否否命题。 否则为真命题
     */
    private boolean negative;

    /**
     * 坐标点集合。
     */
    private Set<GPSPoint> items = new HashSet<>();

    public boolean isNegative() {
        return negative;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }

    public Set<GPSPoint> getItems() {
        return items;
    }

    public void setItems(Set<GPSPoint> items) {
        this.items = items;
    }
}
