/*
 * Allows or denies by whether the connected Wi-Fi name, read from the context tag, is in a
 * configured set of names, with the inherited inverse flag flipping the result.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class WifiRule extends Rule {

    private RuleType        type        = RuleType.WIFI;
    /**
     * An empty set denies every name in normal mode and allows every name when inverse is set.
     */
    private Set<String>     wifiNames   = new HashSet<>();

    @Override
    public RuleResult evaluate(RuleContext runtimeInfo) {
        String wifiName = runtimeInfo.getTag();
        // A missing or empty Wi-Fi name denies in both modes.
        if (TextUtils.isEmpty(wifiName)) {
            return RuleResult.denyWithMessage("当前WIFI不满足指定条件");
        }

        // Matching is exact and case-sensitive through HashSet.contains; for example, with the set
        // {Office}, the tag Office allows in normal mode and denies when inverse is set.
        if (!inverse) {
            if (wifiNames.contains(wifiName)) {
                return RuleResult.allowWithMessage("包含于指定WIFI集合中");
            }
            return RuleResult.denyWithMessage("不包含于指定WIFI集合中");

        } else {
            if (wifiNames.contains(wifiName)) {
                return RuleResult.denyWithMessage("包含于指定WIFI集合中");
            }
            return RuleResult.allowWithMessage("不包含于指定WIFI集合中");
        }
    }

    // ==========================================================================
    // getter & setter
    // ==========================================================================

    public Set<String> getWifiNames() {
        return wifiNames;
    }

    public void setWifiNames(Set<String> wifiNames) {
        this.wifiNames = wifiNames;
    }

    @Override
    public RuleType getType() {
        return type;
    }

    @Override
    public void reset() {
    }

    public void setType(RuleType type) {
        this.type = type;
    }

}
