/*
 * Evaluates the installed app identifiers in a request against sets of forbidden and required
 * RuleItems. Forbidden apps are checked first, and any match denies with a comma-joined list of
 * the matches; otherwise every required app must be present. On Android items are matched by
 * package name and on iOS by signature, both against the same identifier set from the request.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import java.util.HashSet;
import java.util.Set;

public class AccessPolicy {

    /**
     * evaluate reads neither scope nor enabled; they are only carried with the policy.
     */
    private LocationSource scope = LocationSource.APP;

    private boolean enabled = true;

    private Set<RuleItem> requiredRules = new HashSet<>();

    private Set<RuleItem> forbiddenRules = new HashSet<>();

    // ==========================================================================
    // methods
    // ==========================================================================

    public RuleResult evaluate(RequestInfo requestInfo) {
        // A missing package set is treated as empty, so no forbidden rule can match and any
        // required rule fails.
        Set<String> packages = requestInfo.getPackages();
        if (packages == null) {
            packages = new HashSet<>();
        }

        String forbidenMessage = findForbiddenApps(requestInfo, packages);
        if (forbidenMessage.length() > 0) {
            return RuleResult.denyWithMessage("包含禁止应用 " + forbidenMessage);
        }

        boolean containsRequired = containsRequiredApps(requestInfo, packages);
        if (!containsRequired) {
            return RuleResult.denyWithMessage("没有包含所有必须应用");
        }

        return RuleResult.allow();
    }


    /**
     * Returns the matches joined by commas. For example, forbidden a and b both installed build
     * a,b, and the trailing comma is cut to give a,b. An empty string means no match, and HashSet
     * iteration leaves the order of the list unspecified.
     */
    private String findForbiddenApps(RequestInfo requestInfo, Set<String> packageNames) {
        if (forbiddenRules == null || forbiddenRules.size() == 0) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        if (requestInfo.isAndroid()) {
            for (RuleItem app : forbiddenRules) {
                // Items without a package name are skipped, so a rule that has only a signature
                // never matches on Android.
                if (!app.hasPackageName()) {
                    continue;
                }
                String packageName = app.getPackageName();
                if (packageNames.contains(packageName)) {
                    buffer.append(packageName).append(",");
                }
            }
        } else if (requestInfo.isIos()) {
            for (RuleItem app : forbiddenRules) {
                if (!app.hasSignature()) {
                    continue;
                }
                String signature = app.getSignature();
                if (packageNames.contains(signature)) {
                    buffer.append(signature).append(",");
                }
            }
        }
        if (buffer.length() > 0) {
            return buffer.substring(0, buffer.length() - 1);
        }
        return "";
    }


    /**
     * An empty or null required set always passes. When the request is neither Android nor iOS the
     * result stays false, so a non-empty required set denies.
     */
    private boolean containsRequiredApps(RequestInfo requestInfo, Set<String> packageNames) {
        if (requiredRules == null || requiredRules.size() == 0) {
            return true;
        }

        boolean containsRequired = false;
        if (requestInfo.isAndroid()) {
            Set<String> packages = new HashSet<>();
            for (RuleItem appAccessInfo : requiredRules) {
                packages.add(appAccessInfo.getPackageName());
            }
            // containsAll means every required identifier must be present; extra installed apps do
            // not matter.
            containsRequired = packageNames.containsAll(packages);
        } else if (requestInfo.isIos()) {
            Set<String> signatures = new HashSet<>();
            for (RuleItem appAccessInfo : requiredRules) {
                signatures.add(appAccessInfo.getSignature());
            }
            containsRequired = packageNames.containsAll(signatures);
        }
        return containsRequired;
    }

    // ==========================================================================
    // getter & setter
    // ==========================================================================

    public LocationSource getScope() {
        return scope;
    }

    public void setScope(LocationSource scope) {
        this.scope = scope;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Set<RuleItem> getRequiredRules() {
        return requiredRules;
    }

    public void setRequiredRules(Set<RuleItem> requiredRules) {
        this.requiredRules = requiredRules;
    }

    public Set<RuleItem> getForbiddenRules() {
        return forbiddenRules;
    }

    public void setForbiddenRules(Set<RuleItem> forbiddenRules) {
        this.forbiddenRules = forbiddenRules;
    }
}
