/*
 * Draws a filled circle centred in the view with one line of text centred on it; setText stores
 * the text and asks for a redraw, and onDraw sizes the text from the circle's radius.
 */
package com.priverel.iam.mfa.android.app.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像：实心圆上居中显示文字（如用户名的首字母）。
 */
public class CircleTextImageView extends AppCompatImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setText maps null to an empty string, so drawText always gets a string.
     */
    private String text = "";

    public CircleTextImageView(Context context) {
        this(context, null);
    }

    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.rgb(0x3F, 0x7F, 0xD8));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side keeps the circle inside the view: a 100 by 80 view gives radius
        // 40, centred at (50, 40).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // The text scales with the circle: radius 40 gives a text size of 32.
        textPaint.setTextSize(radius * 0.8f);
        // Ascent is negative and descent positive, so subtracting half their sum from cy puts the
        // middle of the glyphs on the circle's centre.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }
}
