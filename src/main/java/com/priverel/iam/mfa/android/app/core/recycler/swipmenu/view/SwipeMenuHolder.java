package com.priverel.iam.mfa.android.app.core.recycler.swipmenu.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean.SwipeMenu;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean.SwipeMenuItem;

/**
 * 侧滑菜单：把SwipeMenu做成一排按钮，点击时回调行位置与菜单项序号。
 */
public class SwipeMenuHolder {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final SwipeMenu menu;
    private OnMenuItemClickListener listener;

    public SwipeMenuHolder(SwipeMenu menu) {
        this.menu = menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param layout 所在行，点击时从中取行的位置
     */
    LinearLayout createMenuView(final SwipeItemLayout layout) {
        LinearLayout menuView = new LinearLayout(menu.getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(menu.getContext());
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(layout.getAdapterPosition(), menu, index);
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }
}
