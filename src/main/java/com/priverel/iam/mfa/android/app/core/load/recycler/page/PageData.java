package com.priverel.iam.mfa.android.app.core.load.recycler.page;

import java.util.List;

/**
 * 一页数据。getList每次返回同一个可修改的列表，加载更多时往里追加。
 */
public interface PageData<T> {

    List<T> getList();

    /**
     * @return 数据总条数
     */
    int getTotal();
}
