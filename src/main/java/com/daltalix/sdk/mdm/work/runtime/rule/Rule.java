/*
 * Base for single rules. Subclasses read the protected inverse flag directly, so that a non-match,
 * rather than a match, passes.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

/**
 * 规则基类
 */
public abstract class Rule implements Converter<RuleResult, RuleContext> {

    // 可以采取反转状态
    protected boolean inverse;

    public boolean isInverse() {
        return inverse;
    }

    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }

    /**
     * The GPS rules here implement this with an empty body.
     */
    public abstract void reset();


    public abstract RuleType getType();
}
