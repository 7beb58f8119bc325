/*
 * The page type that PageResult implements, keeping the first item list it is given.
 */
package com.priverel.iam.mfa.android.app.core.load.recycler.page;

import java.util.List;

/**
 * One loaded page: its items, in a list that the loader adds to when more is loaded, and the
 * number of items there are in all.
 */
public interface PageData<T> {

    List<T> getList();

    int getTotal();
}
