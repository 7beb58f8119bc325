/*
 * Holds one run strategy: its id, a version number, an enabled switch and its list of rule
 * configs.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

import java.util.List;

/**
 * 应用运行策略
 */
public class RunStrategyDTO {

    private String id;

    /**
     * Boxed Long, so a missing version is null rather than 0.
     */
    private Long version;

    /**
     * Primitive, so an unset value reads false.
     */
    private boolean enabled;

    /**
     * Null until set; the setter stores the given list as is.
     */
    private List<RunRuleConfigDTO> rules;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<RunRuleConfigDTO> getRules() {
        return rules;
    }

    public void setRules(List<RunRuleConfigDTO> rules) {
        this.rules = rules;
    }
}
