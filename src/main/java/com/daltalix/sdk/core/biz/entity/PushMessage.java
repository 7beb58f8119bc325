/*
 * ORMLite-mapped row of the push_message table that PushMessageDao reads and writes. The primary
 * key is id_, separate from the id column, so one message id can appear in several rows, one per
 * userId. The DAO's queries name the columns id, userId, type and state by these field names, so
 * renaming any of those fields breaks the queries.
 */
package com.daltalix.sdk.core.biz.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 推送消息，保存在本地数据库；id 为服务端的消息 id，同一消息按用户各存一条
 */
@DatabaseTable(tableName = "push_message")
public class PushMessage {

    /**
     * 数据库主键
     */
    @DatabaseField(id = true)
    private String id_;

    /**
     * Server message id. The DAO's queryForId, idExists and deleteById take id_ instead; filtering
     * on this column goes through the query param's id.
     */
    @DatabaseField
    private String id;

    /**
     * Filtered with equality by the query param's userId and by queryDetailFailedList.
     */
    @DatabaseField
    private String userId;

    /**
     * queryDetailFailedList selects rows where this column is NULL; the query param's typeList
     * filters it with IN.
     */
    @DatabaseField
    private PushMessageType type;

    /**
     * Filtered with IN by the query param's stateList and rewritten in bulk by updateState.
     */
    @DatabaseField
    private PushMessageState state;

    /**
     * 本地附加信息，如安装包的本地路径
     */
    @DatabaseField
    private String tag;

    @DatabaseField
    private String senderName;

    /**
     * Boxed, so a row may have no value; queryList can sort on it by column name.
     */
    @DatabaseField
    private Long createdDate;

    @DatabaseField
    private String alert;

    /**
     * 任务附加数据（JSON），如 MDM 任务的 AppInfo
     */
    @DatabaseField
    private String extras;

    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public PushMessageType getType() {
        return type;
    }

    public void setType(PushMessageType type) {
        this.type = type;
    }

    public PushMessageState getState() {
        return state;
    }

    public void setState(PushMessageState state) {
        this.state = state;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
