/*
 * Sets the theme's selectable item background as a foreground over the children and makes the
 * frame clickable, so touches show it.
 */
package com.priverel.iam.mfa.android.app.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable row that shows the platform's ripple over its content when touched.
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resolves the attribute from the context's theme; the TypedArray is released right after
        // it is read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();
        // A frame that isn't clickable takes no presses, so the foreground would never show a
        // pressed state.
        setClickable(true);
    }
}
