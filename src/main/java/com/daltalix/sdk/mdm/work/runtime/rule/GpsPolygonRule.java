/*
 * Passes when the current point lies in any of several configured polygons, or, with inverse set,
 * in none of them.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import com.daltalix.sdk.core.biz.entity.runtime.GPSPoint;

import java.util.List;

/**
 * GPS轨迹,多个多边形
 */
public class GpsPolygonRule extends Rule {

    // GpsPoint,围墙点
    private List<List<GPSPoint>> polygons;

    private RuleType type = RuleType.POLYGON;

    @Override
    public void reset() {

    }

    /**
     * 获取type串
     *
     * @return 规则类型
     */
    @Override
    public RuleType getType() {
        // Returns the constant directly, which equals the type field's value.
        return RuleType.POLYGON;
    }

    @Override
    public RuleResult evaluate(RuleContext context) {
        GPSPoint current = context.getPoint();
        if (current == null) {
            return RuleResult.denyWithMessage("当前GPS定位不满足指定条件");
        }

        boolean matched = false;

        // polygons must be set before evaluate; an empty list leaves matched false. The loop stops
        // at the first polygon containing the point.
        for (List<GPSPoint> points : polygons) {
            // A polygon of fewer than three points matches any location.
            matched = GeoUtils.containsPoint(current, points);
            if (matched) {
                break;
            }
        }

        // 这里把真实的结果返回，由外层逻辑处理
        if (!inverse && matched) {
            return RuleResult.allowWithMessage("当前GPS定位在指定范围内");
        } else if (inverse && !matched) {
            return RuleResult.allowWithMessage("当前GPS定位在指定范围外");
        }

        return RuleResult.denyWithMessage("当前GPS定位不满足指定条件");
    }

    public List<List<GPSPoint>> getPolygons() {
        return polygons;
    }

    public void setPolygons(List<List<GPSPoint>> polygons) {
        this.polygons = polygons;
    }
}
