/*
 * Carries the outcome of one task run for reporting: the task id, an int result code and a message
 * string, all plain fields.
 */
package com.daltalix.sdk.core.biz.entity.params;

/**
 * MDM 任务执行结果上报：任务 id、结果码（1 成功，0 失败）与说明
 */
public class PushMessageReportResultParam {

    private String id;

    /**
     * An unset code reads 0, the same value as failure.
     */
    private int resultCode;

    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
