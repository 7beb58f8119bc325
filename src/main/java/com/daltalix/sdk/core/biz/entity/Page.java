/*
 * Generic page of results: the items on one page plus the total count across all pages, both set
 * by the caller.
 */
package com.daltalix.sdk.core.biz.entity;

import java.util.List;

/**
 * 分页结果：本页内容与总条数
 */
public class Page<T> {

    private List<T> content;

    /**
     * 0 until set, and never computed from content.size().
     */
    private int totalElements;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }
}
