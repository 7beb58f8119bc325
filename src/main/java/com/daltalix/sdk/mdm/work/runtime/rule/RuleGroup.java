/*
 * Holds allowed and denied RuleItem sets with an enabled flag that defaults to false; nothing here
 * evaluates them.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import java.util.HashSet;
import java.util.Set;

public class RuleGroup {


    private Set<RuleItem> allowed  = new HashSet<>();
    private Set<RuleItem> denied   = new HashSet<>();
    /**
     * Boxed Boolean: setEnabled(null) is kept, and isEnabled then returns null.
     */
    private Boolean       enabled  = false;


    public Set<RuleItem> getAllowed() {
        return allowed;
    }

    public void setAllowed(Set<RuleItem> allowed) {
        this.allowed = allowed;
    }

    public Set<RuleItem> getDenied() {
        return denied;
    }

    public void setDenied(Set<RuleItem> denied) {
        this.denied = denied;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
