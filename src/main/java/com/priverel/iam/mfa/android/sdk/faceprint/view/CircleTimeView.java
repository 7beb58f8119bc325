/*
 * Implements ITimeViewBase for TimeViewContoller: setProgress takes a fraction from 0 to 1 and
 * asks for a redraw. onDraw then turns that fraction into the arc that is still left.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties as the time for one liveness motion runs out.
 */
public class CircleTimeView extends View implements ITimeViewBase {

    /**
     * Seconds a motion lasts; TimeViewContoller multiplies this by 1000 to get the animation
     * length.
     */
    private static final int MAX_TIME = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width in pixels; the 3-pixel inset in onDraw is half of it, so the stroke stays
        // inside the view's bounds.
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#1E6FD9"));
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setProgress(float p) {
        progress = p;
        invalidate();
    }

    @Override
    public int getMaxTime() {
        return MAX_TIME;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(3, 3, getWidth() - 3, getHeight() - 3);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 0.25 leaves a 270-degree
        // arc, and progress 1 draws nothing.
        canvas.drawArc(bounds, -90, 360 * (1 - progress), false, paint);
    }
}
