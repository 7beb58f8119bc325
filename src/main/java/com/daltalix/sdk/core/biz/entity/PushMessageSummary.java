/*
 * Holds the brief form of a push message: an id, a message type and an extras string, with no
 * behavior of its own.
 */
package com.daltalix.sdk.core.biz.entity;

/**
 * 推送通知中的消息摘要；extras 为该类型的附加数据（JSON）
 */
public class PushMessageSummary {

    private String id;

    private PushMessageType type;

    /**
     * Kept as raw text; nothing in this class parses it.
     */
    private String extras;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PushMessageType getType() {
        return type;
    }

    public void setType(PushMessageType type) {
        this.type = type;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
