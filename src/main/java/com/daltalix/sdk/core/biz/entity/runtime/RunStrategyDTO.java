package com.daltalix.sdk.core.biz.entity.runtime;

/**
 * 应用运行策略
 */
public class RunStrategyDTO {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
