package com.github.jdsjlzx.progressindicator.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.jdsjlzx.progressindicator.BaseIndicator;

import java.util.ArrayList;

/**
 * Five bars shrink to 40% of their height and grow back, one after another, in a left-to-right
 * wave.
 */
public class FiveBarScaleIndicator extends BaseIndicator {

    public static final float DEFAULT_SCALE = 1.0f;

    float[] barScales = new float[]{ DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE };

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // The width splits into 11 units: five bars one unit wide, with one-unit gaps between them
        // and one-unit margins.
        final float xComponent = getWidth() / 11;
        final float translateY = getHeight() / 2;

        for (int i = 0; i < 5; i++) {

            canvas.save();

            // Bar centres fall at 1.5, 3.5 … 9.5 units, so a width of 110 gives 15, 35 … 95.
            float translateX = xComponent * (2 + 2 * i) - xComponent / 2;
            canvas.translate(
                    translateX,
                    translateY);

            // This scales only vertically, about the bar centre set by the translate above.
            canvas.scale(1, barScales[i]);

            RectF rect = new RectF(-xComponent / 2, -getHeight() / 2.5f, xComponent / 2, getHeight() / 2.5f);
            canvas.drawRoundRect(rect, 5, 5, paint);

            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        final long[] delays = new long[]{100, 200, 300, 400, 500};

        for (int i = 0; i < 5; i++) {

            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            // Start delays 100 ms apart offset each bar, and later repeats keep that offset.
            scaleAnim.setStartDelay(delays[i]);

            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    barScales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
