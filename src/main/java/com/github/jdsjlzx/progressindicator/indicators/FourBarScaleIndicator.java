package com.github.jdsjlzx.progressindicator.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.jdsjlzx.progressindicator.BaseIndicator;

import java.util.ArrayList;

/**
 * Four bars scale independently with unrelated durations, so they drift in and out of phase.
 */
public class FourBarScaleIndicator extends BaseIndicator {

    public static final float DEFAULT_SCALE = 1.0f;

    float[] barScales = new float[]{ DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE };

    @Override
    public void draw(Canvas canvas, Paint paint) {

        // The width splits into nine units: four one-unit bars with one-unit gaps and margins.
        final float xComponent = getWidth() / 9;
        final float translateY = getHeight() / 2;

        for (int i = 0; i < 4; i++) {

            canvas.save();

            // Centres fall at 1.5, 3.5, 5.5 and 7.5 units, so a width of 90 gives 15, 35, 55 and
            // 75.
            float translateX = xComponent * (2 + 2 * i) - xComponent / 2;
            canvas.translate(
                    translateX,
                    translateY);

            // This scales both axes, so the bars shrink in width as well as height.
            canvas.scale(barScales[i], barScales[i]);

            RectF rect = new RectF(-xComponent / 2, -getHeight() / 2.5f, xComponent / 2, getHeight() / 2.5f);
            canvas.drawRoundRect(rect, 5, 5, paint);

            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // Each index pairs a duration with a start delay, so both arrays must keep four entries.
        final long[] duration = new long[]{1260, 430, 1010, 730};
        final long[] delays = new long[]{770, 290, 280, 740};

        for (int i = 0; i < 4; i++) {

            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(duration[i]);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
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
