package com.priverel.iam.mfa.android.app.core.recycler.swipmenu;

import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.view.SwipeMenuHolder;

/**
 * 为每一行提供侧滑菜单的适配器
 */
public interface SwipeItemBinder {

    SwipeMenuHolder createSwipeMenu();
}
