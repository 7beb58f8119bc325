/*
 * Turns a SwipeMenu into a horizontal bar of TextView buttons, one per item in order. A tap on a
 * button goes to the listener with the row's current adapter position, the menu and the button's
 * index. SwipeItemLayout calls createMenuView once while it is built, so each row gets its own bar
 * but shares this holder's menu and listener.
 */
package com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean.SwipeMenu;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean.SwipeMenuItem;

/**
 * Makes the button bar of one row's menu and reports a tap on a button with the row's adapter
 * position and the button's index.
 */
public class SwipeMenuHolder {

    public interface OnMenuItemClickListener {
        /**
         * The position comes from getChildAdapterPosition, which can be RecyclerView.NO_POSITION
         * when the row has no current binding.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final SwipeMenu menu;
    /**
     * Read at tap time, so a listener set after the bars were built still gets taps; while it is
     * null, taps do nothing.
     */
    private OnMenuItemClickListener listener;

    public SwipeMenuHolder(SwipeMenu menu) {
        this.menu = menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    View createMenuView(final SwipeItemLayout row) {
        LinearLayout bar = new LinearLayout(menu.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(menu.getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            // Copied into a final local so each button's click handler keeps its own index.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent is looked up at tap time, so the position follows the row's
                    // current binding after recycling; the cast expects the row to sit directly in
                    // a RecyclerView.
                    RecyclerView list = (RecyclerView) row.getParent();
                    // A detached row has no parent, so the tap is dropped.
                    if (listener != null && list != null) {
                        listener.onMenuItemClick(list.getChildAdapterPosition(row), menu, index);
                    }
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return bar;
    }
}
