// Stand-in for the shizhefei tab/pager helper (com.shizhefei, not served by Maven Central): a row
// of equally wide tabs; a tap selects a tab, the selected one is styled by the transition listener
// and underlined by the scroll bar.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FixedIndicatorView extends LinearLayout {

    interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private Indicator.OnTransitionListener transitionListener;
    private Indicator.ScrollBar scrollBar;
    private OnTabSelectedListener tabSelectedListener;
    private int selected;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setOnTransitionListener(Indicator.OnTransitionListener listener) {
        this.transitionListener = listener;
        updateTabs();
    }

    public void setScrollBar(Indicator.ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    void addTab(View tab, final int position) {
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(tab, params);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(position);
                }
            }
        });
        updateTabs();
    }

    void setCurrentItem(int position) {
        selected = position;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == selected);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i == selected);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar != null && selected < getChildCount()) {
            View tab = getChildAt(selected);
            scrollBar.draw(canvas, tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
        }
    }
}
