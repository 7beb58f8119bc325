/*
 * Include and exclude sets of AppConditionItemDTO behind an enabled switch.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

import java.util.HashSet;
import java.util.Set;

public class AppConstraintConfigDTO {
    /**
     * A boxed Boolean starting at false, so getEnabled returns non-null unless setEnabled(null) is
     * called.
     */
    private Boolean enabled = false;

    /**
     * Both sets start as empty HashSets, so they can be iterated without null checks. Membership
     * follows AppConditionItemDTO's equals and hashCode, and the setters can replace either set
     * with null.
     */
    private Set<AppConditionItemDTO> includes = new HashSet<>();
    private Set<AppConditionItemDTO> excludes = new HashSet<>();

    public Set<AppConditionItemDTO> getIncludes() {
        return includes;
    }

    public void setIncludes(Set<AppConditionItemDTO> includes) {
        this.includes = includes;
    }

    public Set<AppConditionItemDTO> getExcludes() {
        return excludes;
    }

    public void setExcludes(Set<AppConditionItemDTO> excludes) {
        this.excludes = excludes;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
