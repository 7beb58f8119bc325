/*
 * Outcome of a condition or package check, with success and status kept separate. The allow
 * factories set success true plus an optional status, and the deny factories set success false
 * with no status.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

public class Verdict {

    // 是否成功
    private boolean success;
    // 命令状况
    private RuleAction status;
    // 消息
    private String message;

    /**
     * Leaves success false and status null.
     */
    public Verdict() {
    }

    /**
     * 直接返回一个允许动作的结果
     *
     * @return
     */
    public static Verdict allow() {
        return new Verdict(true);
    }

    /**
     * 直接返回一个允许动作的结果
     *
     * @return
     */
    public static Verdict allowWithStatus(RuleAction action) {
        return new Verdict(true, action);
    }

    /**
     * 直接返回一个允许动作的结果
     *
     * @return
     */
    public static Verdict allowWithMessage(RuleAction action, String msg) {
        // AppInstallPolicy passes DENY here, giving a successful verdict with a blocking status.
        Verdict res = new Verdict(true, action);
        res.setMessage(msg);

        return res;
    }

    /**
     * 直接返回一个拦截动作的结果
     *
     * @return
     */
    public static Verdict deny() {
        return new Verdict(false);
    }

    /**
     * 直接返回一个拦截动作的结果
     *
     * @return
     */
    public static Verdict denyWithMessage(String msg) {
        // The status stays null, so callers test isSuccess before reading getStatus.
        Verdict res = new Verdict(false);
        res.setMessage(msg);

        return res;
    }

    /**
     * 构造判断结果
     *
     * @param success
     */
    public Verdict(boolean success) {
        this.success = success;
    }

    /**
     * 构造判断结果,指定一个后续动作
     *
     * @param success
     * @param status
     */
    public Verdict(boolean success, RuleAction status) {
        this.success = success;
        this.status = status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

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
}
