/*
 * Holds the filters, ordering and paging that PushMessageDao applies to push_message. id, userId,
 * typeList and stateList become WHERE clauses joined by AND. orderBy, asc, limit and offset are
 * read only by queryList, so count, delete and update ignore them.
 */
package com.daltalix.sdk.core.biz.entity.params;

import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.PushMessageType;

import java.util.List;

/**
 * 本地推送消息查询条件：为 null 的条件不参与查询；orderBy 为列名，如 createdDate
 */
public class PushMessageQueryParam {

    private String id;

    private String userId;

    /**
     * A non-null list, even an empty one, adds an IN clause on the type column.
     */
    private List<PushMessageType> typeList;

    private List<PushMessageState> stateList;

    /**
     * Rows to skip; boxed so that null means no offset.
     */
    private Long offset;

    /**
     * Maximum number of rows to return; null means no limit.
     */
    private Integer limit;

    private String orderBy;

    /**
     * Primitive, so it is false, meaning descending, until set; ignored when orderBy is null.
     */
    private boolean asc;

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

    public List<PushMessageType> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<PushMessageType> typeList) {
        this.typeList = typeList;
    }

    public List<PushMessageState> getStateList() {
        return stateList;
    }

    public void setStateList(List<PushMessageState> stateList) {
        this.stateList = stateList;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public boolean isAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }
}
