/*
 * Holds a RuleAction status and message as the outcome of a policy.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

/**
 * 决策结果
 */
public class Decision {

    // 决策状态
    private RuleAction status;

    // 描述
    private String message;

    public RuleAction getStatus() {
        return status;
    }

    public void setStatus(RuleAction status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isPermit() {

        // A missing status counts as permitted, the same as PERMIT.
        return status == null || status == RuleAction.PERMIT;
    }
}
