/*
 * Holds only a negative flag, default false, that marks the range condition as negated.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

public class RangeConditionDTO {
    /**
     * 是否否命题。 否则为真命题
     */
    private boolean negative;

    public boolean isNegative() {
        return negative;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }
}
