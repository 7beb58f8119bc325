/*
 * Stores one check's rule name, GPSPoint, timestamp and wifi string. Its fields match
 * CheckResult's one for one, except that it has no message.
 */
package com.daltalix.sdk.core.biz.entity.runtime;

/***
 * 存储运行时一次检查的结果
 *
 */
public class CheckResultInfo {

    private String ruleName;

    private GPSPoint point;

    /**
     * A boxed Long that is null until set; unboxing it while unset throws NullPointerException.
     */
    private Long time;

    private String wifi;

    public GPSPoint getPoint() {
        return point;
    }

    public void setPoint(GPSPoint point) {
        this.point = point;
    }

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

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
