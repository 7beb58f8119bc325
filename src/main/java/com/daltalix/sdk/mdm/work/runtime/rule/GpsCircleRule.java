/*
 * Checks the context's current point against a configured circle, or failing that a configured
 * point fence. It then applies the inverse flag to turn the match into pass or fail.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import com.daltalix.sdk.core.biz.entity.runtime.GPSCircleDTO;
import com.daltalix.sdk.core.biz.entity.runtime.GPSPoint;

import java.util.List;

/**
 * GPS范围,圆形或围墙
 */
public class GpsCircleRule extends Rule {

    // 圆形范围
    private GPSCircleDTO circle;
    // GpsPoint,围墙点
    private List<GPSPoint> points;

    private RuleType type = RuleType.MAP;

    @Override
    public RuleResult evaluate(RuleContext context) {

        GPSPoint current = context.getPoint();
        // A missing location fails whether or not inverse is set.
        if (current == null) {
            return RuleResult.denyWithMessage("当前GPS定位不满足指定范围");
        }

        Double lat = current.getLat();
        Double lng = current.getLng();

        // A circle takes precedence; the points are ignored whenever a circle is set.
        if (circle != null) {

            boolean matched = circle.match(lat, lng);

            // Without inverse a match passes; with inverse a non-match passes; the other two
            // combinations deny.
            if (!inverse && matched) {
                return RuleResult.allowWithMessage("当前GPS定位在指定范围内");
            } else if (inverse && !matched) {
                return RuleResult.allowWithMessage("当前GPS定位在指定范围外");
            }
            return RuleResult.denyWithMessage("当前GPS定位不满足指定范围");

        } else if (points != null && points.size() > 0) {

            // A fence of one or two points counts as matched, so with inverse it always fails.
            boolean matched = GeoUtils.containsPoint(current, points);

            // 这里把真实的结果返回，由外层逻辑处理
            if (!inverse && matched) {
                return RuleResult.allowWithMessage("当前GPS定位在指定范围内");
            } else if (inverse && !matched) {
                return RuleResult.allowWithMessage("当前GPS定位在指定范围外");
            }

            return RuleResult.denyWithMessage("当前GPS定位不满足指定条件");
        } else {

            // With neither circle nor points configured, the rule passes.
            return RuleResult.allow();
        }

    }

    /**
     * 获取type串
     *
     * @return 规则类型
     */
    @Override
    public RuleType getType() {
        return type;
    }

    @Override
    public void reset() {

    }

    public GPSCircleDTO getCircle() {
        return circle;
    }

    public void setCircle(GPSCircleDTO circle) {
        this.circle = circle;
    }

    public List<GPSPoint> getPoints() {
        return points;
    }

    public void setPoints(List<GPSPoint> points) {
        this.points = points;
    }
}
