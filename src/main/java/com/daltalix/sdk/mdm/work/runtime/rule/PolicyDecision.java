/*
 * Decision that also records the Condition that produced it. permitted builds a PERMIT with no
 * condition, while of and ofWithMessage set status, condition and, for the latter, a message.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

public class PolicyDecision extends Decision {

    // 决策规则
    private Condition rule;

    /**
     * 创建一个放行的决策
     *
     * @return
     */
    public static PolicyDecision permitted() {
        PolicyDecision permit = new PolicyDecision();
        permit.setStatus(RuleAction.PERMIT);

        return permit;
    }

    /**
     * 创建一个决策
     *
     * @param status
     * @param rule
     * @return
     */
    public static PolicyDecision of(RuleAction status, Condition rule) {
        PolicyDecision permit = new PolicyDecision();
        permit.setStatus(status);
        permit.setRule(rule);

        return permit;
    }

    /**
     * 创建一个决策
     *
     * @param status
     * @param rule
     * @param message
     * @return
     */
    public static Decision ofWithMessage(RuleAction status, Condition rule, String message) {
        // The declared return type is Decision, so callers must cast to read the condition. The
        // condition may be null, as for the app package check.
        PolicyDecision permit = new PolicyDecision();
        permit.setStatus(status);
        permit.setRule(rule);
        permit.setMessage(message);

        return permit;
    }

    public Condition getRule() {
        return rule;
    }

    public void setRule(Condition rule) {
        this.rule = rule;
    }
}
