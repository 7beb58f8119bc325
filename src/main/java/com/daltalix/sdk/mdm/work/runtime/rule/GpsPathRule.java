/*
 * Tests the current point against the polygon given by the context's points list, not one held by
 * the rule, then applies the inverse flag.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import com.daltalix.sdk.core.biz.entity.runtime.GPSPoint;

/**
 * GPS轨迹
 */
public class GpsPathRule extends Rule {

    private RuleType type = RuleType.RANGE;

    @Override
    public RuleType getType() {
        return type;
    }

    @Override
    public void reset() {

    }

    @Override
    public RuleResult evaluate(RuleContext context) {


        GPSPoint current = context.getPoint();
        if (current == null) {
            return RuleResult.denyWithMessage("当前GPS定位不满足指定条件");
        }

        // A null list or one with fewer than three points matches any location.
        boolean matched = GeoUtils.containsPoint(current, context.getPoints());

        // 这里把真实的结果返回，由外层逻辑处理
        if (!inverse && matched) {
            return RuleResult.allowWithMessage("当前GPS定位在指定范围内");
        } else if (inverse && !matched) {
            return RuleResult.allowWithMessage("当前GPS定位在指定范围外");
        }

        return RuleResult.denyWithMessage("当前GPS定位不满足指定条件");
    }
}
