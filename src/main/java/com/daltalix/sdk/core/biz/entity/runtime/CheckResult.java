/*
 * One rule's check outcome, as listed in AppRunCheckRequestDTO.checkResults: a rule name, a
 * GPSPoint, a wifi string, a Long timestamp and a message. It repeats CheckResultInfo's four
 * fields and adds message; all five start null.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

public class CheckResult {
    /**
     * 规则名称
     */
    private String ruleName;
    /**
     * 检查结果
     */
    private GPSPoint point;
    /**
     * 检查结果
     */
    private String wifi;
    /**
     * 检查时间
     */
    private Long time;
    /**
     * Free-form text with no format imposed here. This is the one field that CheckResultInfo
     * lacks.
     */
    private String message;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public GPSPoint getPoint() {
        return point;
    }

    public void setPoint(GPSPoint point) {
        this.point = point;
    }

    /**
     * A boxed Long, so an unset time is null and unboxing it throws NullPointerException.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
