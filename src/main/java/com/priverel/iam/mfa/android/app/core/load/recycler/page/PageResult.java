/*
 * Keeps the first non-null list that getItems returns. A null result is not kept, so getItems is
 * called again on the next getList.
 */
package com.priverel.iam.mfa.android.app.core.load.recycler.page;

import java.util.List;

/**
 * A page whose items come from getItems(); the list is read once and kept, so items added to it
 * stay.
 */
public abstract class PageResult<T> implements PageData<T> {

    private List<T> list;

    public abstract List<T> getItems();

    @Override
    public List<T> getList() {
        if (list == null) {
            list = getItems();
        }
        return list;
    }
}
