/*
 * Holds an ordered list of menu items and the context used to build their buttons; SwipeMenuHolder
 * reads both when it builds each row's button bar.
 */
package com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a swipe uncovers at the right of a row, in the order they were added.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    /**
     * The live list is returned, not a copy; a row's bar is built once, so items added later don't
     * appear on rows already built.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
