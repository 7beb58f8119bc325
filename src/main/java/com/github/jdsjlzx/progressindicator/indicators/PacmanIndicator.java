package com.github.jdsjlzx.progressindicator.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.github.jdsjlzx.progressindicator.BaseIndicator;

import java.util.ArrayList;

/**
 * Two rotating wedges form a chomping mouth while a dot slides toward it from the right.
 */
public class PacmanIndicator extends BaseIndicator {

    private float circleX;
    private int circleAlpha;

    private float firstArcAngle;
    private float secondArcAngle;

    @Override
    public void draw(Canvas canvas, Paint paint) {

        drawArcs(canvas, paint);
        drawCenterCircle(canvas, paint);
    }


    private void drawArcs(Canvas canvas, Paint paint) {

        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        //first arc
        canvas.save();

        canvas.translate(centerX, centerY);
        canvas.rotate(firstArcAngle);

        // Alpha is reset here because drawCenterCircle leaves the shared paint at circleAlpha.
        paint.setAlpha(255);

        // This wedge covers 0 to 270 degrees and is open toward the upper right. The second covers
        // 90 to 360, so at rest the two together close the circle.
        canvas.drawArc(new RectF(
                        -centerX / 1.7f,
                        -centerY / 1.7f,
                        centerX / 1.7f,
                        centerY / 1.7f),
                0,
                270,
                true,
                paint);

        canvas.restore();


        //second arc
        canvas.save();

        canvas.translate(centerX, centerY);
        // With firstArcAngle at 45 and secondArcAngle at -45, both wedges cover 45 to 315, leaving
        // a 90 degree mouth facing right.
        canvas.rotate(secondArcAngle);

        paint.setAlpha(255);

        canvas.drawArc(new RectF(
                        -centerX / 1.7f,
                        -centerY / 1.7f,
                        centerX / 1.7f,
                        centerY / 1.7f),
                90,
                270,
                true,
                paint);

        canvas.restore();
    }

    private void drawCenterCircle(Canvas canvas, Paint paint) {

        // This must match the radius in createAnimators, where the dot's path is computed.
        float radius = getWidth() / 11;
        paint.setAlpha(circleAlpha);

        canvas.drawCircle(
                circleX,
                getHeight() / 2,
                radius,
                paint);
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {

        ArrayList<ValueAnimator> animators = new ArrayList<>();


        // The width is read only once here, so the dot keeps these bounds until the animators are
        // created again.
        float radius = getWidth() / 11;


        // The dot travels linearly from the right edge, less one radius, to the centre.
        ValueAnimator firstCircleAnim = ValueAnimator.ofFloat(getWidth() - radius, getWidth() / 2);
        // All four animators share 650 ms and have no delay, so the motion, the fade and the mouth
        // stay in step.
        firstCircleAnim.setDuration(650);
        firstCircleAnim.setInterpolator(new LinearInterpolator());
        firstCircleAnim.setRepeatCount(ValueAnimator.INFINITE);

        addUpdateListener(firstCircleAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleX = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });


        ValueAnimator circleAlphaMove = ValueAnimator.ofInt(255, 122);
        circleAlphaMove.setDuration(650);
        circleAlphaMove.setRepeatCount(ValueAnimator.INFINITE);

        addUpdateListener(circleAlphaMove, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleAlpha = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        ValueAnimator firstArcAnim = ValueAnimator.ofFloat(0, 45, 0);
        firstArcAnim.setDuration(650);
        firstArcAnim.setRepeatCount(ValueAnimator.INFINITE);

        addUpdateListener(firstArcAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstArcAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        ValueAnimator secondArcAnim = ValueAnimator.ofFloat(0, -45, 0);
        secondArcAnim.setDuration(650);
        secondArcAnim.setRepeatCount(ValueAnimator.INFINITE);

        addUpdateListener(secondArcAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondArcAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });


        animators.add(firstCircleAnim);

        animators.add(circleAlphaMove);

        animators.add(firstArcAnim);
        animators.add(secondArcAnim);

        return animators;

    }
}
