// Stand-in for com.shizhefei.view.indicator.FixedIndicatorView (shizhefei's pager-indicator
// library, which no registry here serves): a row of equal-width tabs with a bar under the selected
// one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FixedIndicatorView extends LinearLayout {
    private ColorBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener transitionListener) {
        this.transitionListener = transitionListener;
        setCurrentItem(currentItem);
    }

    /** Adds a tab that takes an equal share of the width. */
    void addTab(View tab) {
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Marks the tab at item selected (its drawables follow the selected state) and the others not. */
    void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == item);
            if (transitionListener != null) {
                transitionListener.onSelectChanged(tab, i == item);
            }
        }
        setScrollPosition(item, 0);
    }

    /** The bar sits under the tab at position, moved by offset (0 to 1) towards the next one. */
    void setScrollPosition(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft() + scrollOffset * tab.getWidth();
        scrollBar.draw(canvas, left, left + tab.getWidth(), getHeight());
    }
}
