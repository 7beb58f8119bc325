/*
 * Lets an adapter build a fresh SwipeMenuHolder for each row, so every inflated row gets its own
 * menu bar.
 */
package com.priverel.iam.mfa.android.app.core.recycler.swipmenu;

import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget.SwipeMenuHolder;

/**
 * An adapter whose rows carry a swipe menu; it makes a new menu holder for each row it inflates.
 */
public interface SwipeItemBinder {

    SwipeMenuHolder createMenuHolder();
}
