package com.priverel.iam.mfa.android.app.core.recycler.swipmenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.view.SwipeItemLayout;

/**
 * 行可侧滑出菜单的列表
 */
public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 收起指定行的菜单
     */
    public void closeMenu(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView instanceof SwipeItemLayout) {
            ((SwipeItemLayout) holder.itemView).close();
        }
    }
}
