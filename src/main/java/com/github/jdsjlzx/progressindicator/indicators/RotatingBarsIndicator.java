package com.github.jdsjlzx.progressindicator.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RotatingBarsIndicator extends SpinFadeIndicator {

    @Override
    public void draw(Canvas canvas, Paint paint) {

        float w = getWidth() / 10;

        // Eight bars sit 45 degrees apart. rotate takes degrees while circleAt takes radians, so
        // 45 * i matches PI / 4 * i.
        for (int i = 0; i < 8; i++) {

            canvas.save();
            Point point = circleAt(getWidth(), getHeight(), getWidth() / 2.5f - w, Math.PI / 4 * i);
            canvas.translate(point.x, point.y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            canvas.rotate(45 * i);
            paint.setAlpha(alphas[i]);
            RectF rect = new RectF(-w, -w / 1.5f, w * 1.5f, w / 1.5f);
            canvas.drawRoundRect(rect, 5, 5, paint);
            canvas.restore();
        }
    }
}
