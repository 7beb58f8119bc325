/*
 * Builds the rule engine's objects from the server's run strategy. Each rule config becomes an
 * AllOfCondition with one rule per condition block it carries, and all of these are collected in a
 * run policy. It also reads a numeric version from a dotted version string, and turns a location
 * into a GPSPoint and a set of points into a list.
 */
package com.daltalix.sdk.mdm.work.runtime;

import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.Location;
import com.daltalix.sdk.core.biz.entity.runtime.GPSPoint;
import com.daltalix.sdk.core.biz.entity.runtime.MapConditionDTO;
import com.daltalix.sdk.core.biz.entity.runtime.RunRuleConfigDTO;
import com.daltalix.sdk.core.biz.entity.runtime.RunStrategyDTO;
import com.daltalix.sdk.mdm.work.runtime.rule.AllOfCondition;
import com.daltalix.sdk.mdm.work.runtime.rule.AppInstallPolicy;
import com.daltalix.sdk.mdm.work.runtime.rule.GpsCircleRule;
import com.daltalix.sdk.mdm.work.runtime.rule.GpsPathRule;
import com.daltalix.sdk.mdm.work.runtime.rule.RuleAction;
import com.daltalix.sdk.mdm.work.runtime.rule.WifiRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * turns the server's run strategy and locations into the rule engine's types.
 */
public final class GeoConverter {

    private GeoConverter() {
    }

    /**
     * "4.1.2(20180920)" gives 412.
     */
    public static int parseVersionCode(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        // Only a bracket after the first character cuts the string. Example: "2.0.15 (b7)" keeps
        // "2.0.15 ", drops the dots to "2015 " and trims to 2015. Any other non-digit left over
        // makes parseInt throw NumberFormatException.
        int braceSign = version.indexOf("(");
        String plain = braceSign > 0 ? version.substring(0, braceSign) : version;
        return Integer.parseInt(plain.replace(".", "").trim());
    }

    /**
     * each rule of the strategy becomes a condition whose decision applies when all of its
     * conditions hold (a negative one holds when its check fails).
     */
    public static AppInstallPolicy toCondition(RunStrategyDTO strategy) {
        AppInstallPolicy policy = AppInstallPolicy.createRunPolicy();
        // The policy keeps the strategy's on/off flag. Rules are added in the server's order, and
        // a strategy with no rule list gives a policy with no conditions.
        policy.setEnabled(strategy.isEnabled());
        if (strategy.getRules() != null) {
            for (RunRuleConfigDTO ruleConfig : strategy.getRules()) {
                policy.addCondition(toCondition(ruleConfig));
            }
        }
        return policy;
    }

    private static AllOfCondition toCondition(RunRuleConfigDTO ruleConfig) {
        AllOfCondition condition = new AllOfCondition();
        condition.setName(ruleConfig.getName());
        condition.setEnabled(ruleConfig.isEnabled());
        // The decision string must equal a RuleAction constant name exactly. Otherwise valueOf
        // throws IllegalArgumentException and the whole conversion fails.
        condition.setType(RuleAction.valueOf(ruleConfig.getDecision()));
        // Each block that is present adds one rule, so a condition holds zero to three rules. A
        // Wi-Fi block with no items leaves the rule's own default name list in place.
        if (ruleConfig.getWifiCondition() != null) {
            WifiRule wifiRule = new WifiRule();
            if (ruleConfig.getWifiCondition().getItems() != null) {
                wifiRule.setWifiNames(ruleConfig.getWifiCondition().getItems());
            }
            wifiRule.setInverse(ruleConfig.getWifiCondition().isNegative());
            condition.addRule(wifiRule);
        }
        if (ruleConfig.getRangeConditionDTO() != null) {
            GpsPathRule rangeRule = new GpsPathRule();
            rangeRule.setInverse(ruleConfig.getRangeConditionDTO().isNegative());
            condition.addRule(rangeRule);
        }
        MapConditionDTO map = ruleConfig.getMapConditionDTO();
        if (map != null) {
            GpsCircleRule mapRule = new GpsCircleRule();
            // Circle and polygon are both passed on as given, even when one of them is null.
            mapRule.setCircle(map.getCircle());
            mapRule.setPoints(map.getPolygon());
            mapRule.setInverse(map.isNegative());
            condition.addRule(mapRule);
        }
        return condition;
    }

    public static GPSPoint toGpsPoint(Location location) {
        GPSPoint point = new GPSPoint();
        point.setLat(location.getLatitude());
        point.setLng(location.getLongitude());
        return point;
    }

    public static List<GPSPoint> toGpsPoints(Set<GPSPoint> points) {
        // Copies the set into a list in the set's iteration order. A null set stays null rather
        // than becoming an empty list.
        return points == null ? null : new ArrayList<>(points);
    }
}
