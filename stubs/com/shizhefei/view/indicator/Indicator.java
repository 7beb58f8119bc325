// Stand-in for the shizhefei tab/pager helper (com.shizhefei, not served by Maven Central): what a
// tab strip offers to IndicatorViewPager, and the hooks that style its selected tab.
package com.shizhefei.view.indicator;

import android.graphics.Canvas;
import android.view.View;

public interface Indicator {

    /** Colours a tab as selected or not. */
    interface OnTransitionListener {
        void onTransition(View tab, boolean selected);
    }

    /** Draws the marker under the selected tab. */
    interface ScrollBar {
        void draw(Canvas canvas, int left, int top, int right, int bottom);
    }
}
