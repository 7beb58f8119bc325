/*
 * A set of wifi strings plus a negative flag that turns the condition into its negation. Unlike
 * GPSConditionDTO, items starts null, so callers must null-check getItems.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

import java.util.Set;

public class WifiConditionDTO {
    private Set<String> items;

    /**
     * 是否否命题。 否则为真命题
     */
    private boolean negative;

    public Set<String> getItems() {
        return items;
    }

    public boolean isNegative() {
        return negative;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }

    public void setItems(Set<String> items) {
        this.items = items;
    }
}
