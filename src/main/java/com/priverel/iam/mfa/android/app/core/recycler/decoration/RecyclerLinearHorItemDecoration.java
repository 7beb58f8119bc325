/*
 * getItemOffsets reserves size pixels below every row but the last, and onDraw paints the divider
 * into that gap. Both methods must agree on which rows are skipped. The Builder collects the
 * settings, and build resolves the drawable once.
 */
package com.priverel.iam.mfa.android.app.core.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a horizontal divider below each row of a vertical list, except the last: the drawable when
 * one is set, otherwise a line in the colour. Margins inset the line from the left and right.
 */
public class RecyclerLinearHorItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable drawable;
    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft;
    private final int marginRight;

    private RecyclerLinearHorItemDecoration(Builder builder) {
        // A drawable id of 0 means no drawable, so the colour is used instead.
        drawable = builder.drawableRes == 0 ? null : ContextCompat.getDrawable(builder.context, builder.drawableRes);
        paint.setColor(builder.color);
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: with 10 items, positions 0 to 8 get size pixels below them and position 9 gets
        // none.
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        // Both ends sit inside the list's padding and then the margins, so the line has the same
        // width under every row.
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            // Adding the translation keeps the divider under a row while the row is animated.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            if (drawable != null) {
                drawable.setBounds(left, top, right, top + size);
                drawable.draw(c);
            } else {
                c.drawRect(left, top, right, top + size, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int drawableRes;
        /**
         * With no colour set, the paint colour is 0, which Android reads as fully transparent.
         */
        private int color;
        /**
         * Divider height in pixels, 1 unless set.
         */
        private int size = 1;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDrawable(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int left, int right) {
            this.marginLeft = left;
            this.marginRight = right;
            return this;
        }

        public RecyclerLinearHorItemDecoration build() {
            return new RecyclerLinearHorItemDecoration(this);
        }
    }
}
