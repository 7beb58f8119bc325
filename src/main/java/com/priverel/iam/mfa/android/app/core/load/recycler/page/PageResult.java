package com.priverel.iam.mfa.android.app.core.load.recycler.page;

import java.util.List;

/**
 * 以getItems提供数据的一页
 */
public abstract class PageResult<T> implements PageData<T> {

    public abstract List<T> getItems();

    @Override
    public List<T> getList() {
        return getItems();
    }
}
