// Stand-in for the shizhefei tab/pager helper (com.shizhefei, not served by Maven Central): a
// solid bar of the given colour and height along the bottom of the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.shizhefei.view.indicator.Indicator;

public class ColorBar implements Indicator.ScrollBar {

    private final Paint paint = new Paint();
    private final int height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
