/*
 * Adds to RecyclerView a way to close one row's swipe menu by adapter position; the rows handle
 * the swipe gesture themselves.
 */
package com.priverel.iam.mfa.android.app.core.recycler.swipmenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget.SwipeItemLayout;

/**
 * A RecyclerView whose rows are SwipeItemLayouts: a row's menu opens by swiping it left.
 */
public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the menu of the row at this adapter position, if it is shown.
     */
    public void closeMenu(int position) {
        // Returns null when no row is laid out for that position, such as one scrolled off screen;
        // nothing is closed then, and such rows already reset to closed on detach.
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        // Rows whose view was not built as a SwipeItemLayout are skipped.
        if (holder != null && holder.itemView instanceof SwipeItemLayout) {
            ((SwipeItemLayout) holder.itemView).closeMenu();
        }
    }
}
