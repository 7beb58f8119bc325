/*
 * Mutable settings for one verification strategy: an on/off flag, the AppDecisionType it yields,
 * an AppVerifyType mode, and the list of MFA method entries. The primitive enabled flag defaults
 * to false and the other fields start null.
 */
package com.daltalix.sdk.core.biz.entity;

import java.util.List;

public class AppVerifyStrategy {
    private boolean enabled;
    private AppDecisionType decision;
    /**
     * Holds ANY, RANDOM or ALL from AppVerifyType, which sets the mode for the entries in
     * mfaMethods.
     */
    private AppVerifyType executeModel;
    /**
     * Each entry wraps one MfaMethod. The setter keeps the caller's list rather than a copy.
     */
    private List<AppVerifyStrategyMethod> mfaMethods;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }

    public AppDecisionType getDecision() {
        return decision;
    }

    public void setDecision(AppDecisionType pDecision) {
        decision = pDecision;
    }

    public AppVerifyType getExecuteModel() {
        return executeModel;
    }

    public void setExecuteModel(AppVerifyType pModel) {
        executeModel = pModel;
    }

    public List<AppVerifyStrategyMethod> getMfaMethods() {
        return mfaMethods;
    }

    public void setMfaMethods(List<AppVerifyStrategyMethod> pMethods) {
        mfaMethods = pMethods;
    }
}
