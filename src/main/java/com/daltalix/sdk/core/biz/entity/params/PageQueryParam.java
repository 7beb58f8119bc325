/*
 * Carries a page number and a page size; both are ints, so each reads 0 until set.
 */
package com.daltalix.sdk.core.biz.entity.params;

/**
 * 分页查询参数，page 从 0 开始
 */
public class PageQueryParam {

    private int page;

    private int size;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
