// Stand-in for com.github.jdsjlzx.progressindicator.indicators.SpinFadeIndicator (the jdsjlzx
// recycler library, which no registry here serves): eight dots on a circle shrink and fade one
// after another.
package com.github.jdsjlzx.progressindicator.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.jdsjlzx.progressindicator.BaseIndicator;

import java.util.ArrayList;
import java.util.Arrays;

public class SpinFadeIndicator extends BaseIndicator {
    private static final int COUNT = 8;
    private static final long DURATION = 1000;

    protected final float[] scaleFloats = new float[COUNT];
    protected final int[] alphas = new int[COUNT];

    public SpinFadeIndicator() {
        Arrays.fill(scaleFloats, 1f);
        Arrays.fill(alphas, 255);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = getWidth() / 10f;
        for (int i = 0; i < COUNT; i++) {
            double angle = 2 * Math.PI / COUNT * i;
            Point point = circleAt(getWidth(), getHeight(), getWidth() / 2f - radius, angle);
            canvas.save();
            canvas.translate(point.x, point.y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            addUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            for (ValueAnimator animator : new ValueAnimator[]{scaleAnim, alphaAnim}) {
                animator.setDuration(DURATION);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // Each dot starts an eighth of a turn after the one before it.
                animator.setStartDelay(DURATION / COUNT * i);
                animators.add(animator);
            }
        }
        return animators;
    }

    /** The point at angle (radians) on a circle of radius about the middle of a width by height box. */
    protected Point circleAt(int width, int height, float radius, double angle) {
        Point point = new Point();
        point.x = (float) (width / 2.0 + radius * Math.cos(angle));
        point.y = (float) (height / 2.0 + radius * Math.sin(angle));
        return point;
    }

    protected static final class Point {
        public float x;
        public float y;
    }
}
