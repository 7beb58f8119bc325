// Stand-in for com.shizhefei.view.indicator.transition.OnTransitionTextListener (shizhefei's pager-
// indicator library, which no registry here serves): colours each tab's text by its selection.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** A tab that is not a TextView is left as it is. */
    public void onSelectChanged(View tab, boolean selected) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
        }
    }
}
