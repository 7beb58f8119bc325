/*
 * Outcome of one rule evaluation: a pass flag, optional message text and an optional payload,
 * built through static factories.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

public class RuleResult {

    /**
     * Defaults to passed, so allow and allowWithMessage need only a plain instance, and each deny
     * factory clears the flag.
     */
    private boolean passed      = true;
    private String  message;
    private Object  data;


    public static RuleResult allow() {
        return new RuleResult();
    }

    /**
     * Used by GpsRule and WifiRule to explain why a rule passed.
     */
    public static RuleResult allowWithMessage(String msg) {
        RuleResult result = new RuleResult();
        result.setMessage(msg);

        return result;
    }

    public static RuleResult deny() {
        RuleResult result = new RuleResult();
        result.setPassed(false);

        return result;
    }

    public static RuleResult denyWithMessage(String msg) {
        RuleResult result = new RuleResult();
        result.setPassed(false);
        result.setMessage(msg);

        return result;
    }

    /**
     * Like denyWithMessage, but also attaches an arbitrary payload for the caller to read through
     * getData.
     */
    public static RuleResult denyWithData(String msg, Object data) {
        RuleResult result = new RuleResult();
        result.setPassed(false);
        result.setMessage(msg);
        result.setData(data);

        return result;
    }

    // ==========================================================================
    // getter & setter
    // ==========================================================================

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
