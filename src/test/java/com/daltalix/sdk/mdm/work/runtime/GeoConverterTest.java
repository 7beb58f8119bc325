/*
 * Tests three pieces of the rule runtime, each with inputs built fresh by small helpers. In the
 * first, a strategy of rules is turned by GeoConverter into a condition and evaluated against a
 * context holding a point, a wifi tag and a range. In the second, version names are parsed into
 * numeric codes. In the third, an access policy is evaluated against a request that names a
 * platform and one package. SQUARE serves both as a rule's polygon and as the range passed in the
 * context.
 */
package com.daltalix.sdk.mdm.work.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltalix.sdk.core.biz.entity.runtime.GPSPoint;
import com.daltalix.sdk.core.biz.entity.runtime.MapConditionDTO;
import com.daltalix.sdk.core.biz.entity.runtime.RangeConditionDTO;
import com.daltalix.sdk.core.biz.entity.runtime.RunRuleConfigDTO;
import com.daltalix.sdk.core.biz.entity.runtime.RunStrategyDTO;
import com.daltalix.sdk.core.biz.entity.runtime.WifiConditionDTO;
import com.daltalix.sdk.mdm.work.runtime.rule.AccessPolicy;
import com.daltalix.sdk.mdm.work.runtime.rule.PlatformType;
import com.daltalix.sdk.mdm.work.runtime.rule.PolicyDecision;
import com.daltalix.sdk.mdm.work.runtime.rule.RequestInfo;
import com.daltalix.sdk.mdm.work.runtime.rule.RuleAction;
import com.daltalix.sdk.mdm.work.runtime.rule.RuleContext;
import com.daltalix.sdk.mdm.work.runtime.rule.RuleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoConverterTest {

    // a 1 x 1 degree square around (0.5, 0.5)
    private static final List<GPSPoint> SQUARE = Arrays.asList(point(0, 0), point(0, 1), point(1, 1), point(1, 0));

    private static GPSPoint point(double lat, double lng) {
        GPSPoint point = new GPSPoint();
        point.setLat(lat);
        point.setLng(lng);
        return point;
    }

    private static RunRuleConfigDTO rule(String name, String decision) {
        RunRuleConfigDTO rule = new RunRuleConfigDTO();
        rule.setName(name);
        rule.setDecision(decision);
        return rule;
    }

    /**
     * The range condition built in the test carries no points of its own, so the range it is
     * judged against comes from the context set here. Only the status of the PolicyDecision is
     * compared.
     */
    private static RuleAction decide(RunStrategyDTO strategy, GPSPoint point, String wifi, List<GPSPoint> range) {
        RuleContext context = new RuleContext();
        context.setPoint(point);
        context.setTag(wifi);
        context.setPoints(range);
        return ((PolicyDecision) GeoConverter.toCondition(strategy).evaluate(context)).getStatus();
    }

    @Test
    public void firstRuleWhoseConditionsAllHoldDecides() {
        // notify outside the org range while on the office wifi; deny on any other wifi inside the polygon
        RunRuleConfigDTO notify = rule("range", "NOTIFICATION");
        // Negative turns the range condition around, so this rule needs the point outside the
        // range as well as the office wifi.
        RangeConditionDTO outsideRange = new RangeConditionDTO();
        outsideRange.setNegative(true);
        notify.setRangeConditionDTO(outsideRange);
        WifiConditionDTO office = new WifiConditionDTO();
        office.setItems(new HashSet<>(Collections.singletonList("office")));
        notify.setWifiCondition(office);

        RunRuleConfigDTO deny = rule("wifi", "DENY");
        WifiConditionDTO notOffice = new WifiConditionDTO();
        // The deny rule uses the same items but negated, so on any one wifi only one of the two
        // wifi conditions can hold.
        notOffice.setItems(office.getItems());
        notOffice.setNegative(true);
        deny.setWifiCondition(notOffice);
        MapConditionDTO polygon = new MapConditionDTO();
        polygon.setPolygon(SQUARE);
        deny.setMapConditionDTO(polygon);

        RunStrategyDTO strategy = new RunStrategyDTO();
        strategy.setEnabled(true);
        strategy.setRules(Arrays.asList(notify, deny));

        // At (5, 5) on the office wifi, both conditions of the notify rule hold.
        assertEquals(RuleAction.NOTIFICATION, decide(strategy, point(5, 5), "office", SQUARE));
        // Inside on the office wifi, notify fails on range and deny fails on wifi, so no rule
        // holds and the result is PERMIT.
        assertEquals(RuleAction.PERMIT, decide(strategy, point(0.5, 0.5), "office", SQUARE));
        // Inside on another wifi, only both conditions of the deny rule hold.
        assertEquals(RuleAction.DENY, decide(strategy, point(0.5, 0.5), "cafe", SQUARE));
        // Outside on another wifi, each rule has one false condition, and that is enough to skip
        // it.
        assertEquals(RuleAction.PERMIT, decide(strategy, point(5, 5), "cafe", SQUARE));

        // Notify decided above without a setEnabled call, so rules start enabled. Disabling it
        // lets the same input fall through to PERMIT.
        notify.setEnabled(false);
        assertEquals(RuleAction.PERMIT, decide(strategy, point(5, 5), "office", SQUARE));
        // A disabled strategy permits even the input that was denied above.
        strategy.setEnabled(false);
        assertEquals(RuleAction.PERMIT, decide(strategy, point(0.5, 0.5), "cafe", SQUARE));
    }

    @Test
    public void versionNameGivesItsCode() {
        // The bracketed suffix plays no part: 4.1.2 gives 412, and a null name gives 0.
        assertEquals(412, GeoConverter.parseVersionCode("4.1.2(20180920)"));
        assertEquals(0, GeoConverter.parseVersionCode(null));
        assertTrue(GeoConverter.parseVersionCode("4.1.3") > GeoConverter.parseVersionCode("4.1.2(1)"));
    }

    private static boolean passes(AccessPolicy policy, String platform, String app) {
        RequestInfo request = new RequestInfo();
        request.setPlatform(platform);
        request.setPackages(new HashSet<>(Collections.singletonList(app)));
        return policy.evaluate(request).isPassed();
    }

    @Test
    public void everyForbiddenAppIsChecked() {
        // rules that name the app for one platform only come before the others
        AccessPolicy policy = new AccessPolicy();
        // The LinkedHashSet keeps this order: an entry with only the iOS identifier, one with only
        // the Android package, then one with both. The asserts show that the fourth argument is
        // matched on Android and the fifth on iOS, and the bank checks can match only the last
        // entry.
        policy.setForbiddenRules(new LinkedHashSet<>(Arrays.asList(
                RuleItem.create("1", "Game", null, null, "game-sig", null),
                RuleItem.create("2", "Mail", null, "com.mail", null, null),
                RuleItem.create("3", "Bank", null, "com.bank", "bank-sig", null))));
        assertFalse(passes(policy, PlatformType.PLATFORM_ANDROID, "com.bank"));
        assertFalse(passes(policy, PlatformType.PLATFORM_IOS, "bank-sig"));
        // The mail entry has no iOS identifier, so its package string does not block on iOS.
        assertTrue(passes(policy, PlatformType.PLATFORM_IOS, "com.mail"));
    }
}
