/*
 * A serializable record of one audit event. It holds the operator, the account, the app, the
 * event, the protection method, the address, the OS, the outcome and the error text, plus list
 * fields for a title time, a title date and a first-item flag. AuditDetailActivity reads the whole
 * object back from an intent extra. Most accessors are plain, but three reshape what is stored:
 * the OS label, the description text and the formatted operator date.
 */
package com.priverel.iam.mfa.android.app.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class AuditData implements Serializable {

    /**
     * Shared by every instance and used only by getOperatorDateStr. The output looks like
     * "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The title time and title date are only stored and returned here; no method in this class
     * derives them from timestamp.
     */
    private String titleTime;
    private String titleDate;

    /**
     * Starts false and changes only through setFirstItem.
     */
    private boolean isFirstItem = false;

    private long timestamp;
    private String operatorName;// 操作人名称
    private String slaveAccountName;// 开通MFA 的用户Account name
    private String appName;// 应用名称
    private String eventName;// 事件名称
    private String protectionName;//当前应用保护方式名称
    private String address;// IP 地址
    private String os;//操作系统
    private boolean succeed;//是否成功
    private String description;//异常描述

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getSlaveAccountName() {
        return slaveAccountName;
    }

    public void setSlaveAccountName(String slaveAccountName) {
        this.slaveAccountName = slaveAccountName;
    }

    public String getOs() {
        // "ANDROID" in any letter case is shown as the Chinese label for Android. Any other value,
        // including null, is returned unchanged.
        if("ANDROID".equalsIgnoreCase(os)) return "安卓";
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public String getDescription() {
        // Removes exactly one trailing newline. For example, "timeout\n" becomes "timeout", and
        // "a\n\n" becomes "a\n". Null, empty text and text without a final newline pass through
        // unchanged.
        if(!TextUtils.isEmpty(description) && description.lastIndexOf("\n") == description.length() - 1){
            return new StringBuffer(description).deleteCharAt(description.length() - 1).toString();
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getProtectionName() {
        return protectionName;
    }

    public void setProtectionName(String protectionName) {
        this.protectionName = protectionName;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getTitleDate() {
        return titleDate;
    }

    public void setTitleDate(String titleDate) {
        this.titleDate = titleDate;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    public String getOperatorDateStr(){
        // A zero or negative timestamp falls back to the current time, so a record that was never
        // given a time shows "now" rather than the epoch.
        long time = timestamp <= 0 ? System.currentTimeMillis() : timestamp;
        return DATE_FORMAT.format(time);
    }
}
