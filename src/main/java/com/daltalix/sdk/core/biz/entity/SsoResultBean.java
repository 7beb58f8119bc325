/*
 * Holds the three strings returned by a single sign-on: a ticket, a separate sdkTicket and a
 * session id, each set and read back unchanged.
 */
package com.daltalix.sdk.core.biz.entity;

/**
 * 单点登录的结果
 */
public class SsoResultBean {

    /**
     * Distinct from sdkTicket; this class derives neither value from the other.
     */
    private String ticket;

    private String sdkTicket;

    private String sessionId;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSdkTicket() {
        return sdkTicket;
    }

    public void setSdkTicket(String sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
