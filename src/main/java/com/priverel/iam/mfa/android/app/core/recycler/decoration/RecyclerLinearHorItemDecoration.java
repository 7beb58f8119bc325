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
 * 纵向列表的行间分隔线：给定颜色（或图片）、高度和左右边距。
 */
public class RecyclerLinearHorItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final Drawable drawable;
    private final int size;
    private final int marginLeft;
    private final int marginRight;

    private RecyclerLinearHorItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        drawable = builder.drawableRes > 0 ? ContextCompat.getDrawable(builder.context, builder.drawableRes) : null;
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            if (drawable != null) {
                drawable.setBounds(left, top, right, top + size);
                drawable.draw(canvas);
            } else {
                canvas.drawRect(left, top, right, top + size, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int drawableRes;
        private int size = 1;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder drawable(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public Builder size(int size) {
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
