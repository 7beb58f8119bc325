/*
 * Slides a view open or shut inside a LinearLayout by moving its bottom margin between minus its
 * measured height and zero. The constructor records the height, sets the starting margin and makes
 * the view visible, and applyTransformation then changes the same LayoutParams on each frame.
 */
package com.priverel.iam.mfa.android.app.core.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 展开收缩视图的Animation实现类
 */
public class ExpandAnimation extends Animation {

    /**
     * 展开效果的模式
     */
    public static final int MODE_SHOW = 0;
    /**
     * 收缩效果的模式
     */
    public static final int MODE_HIDE = MODE_SHOW + 1;

    /**
     * 播放动画的模式
     */
    private int mode;
    /**
     * LayoutParams
     */
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * 执行动画的目标View
     */
    private View mView;
    /**
     * 目标View最终的测量高
     */
    private int mMeasuredHeight;

    /**
     * 展开收缩视图的Animation构造函数
     *
     * @param view     执行动画的目标View
     * @param duration 动画执行的时长（毫秒）
     * @param mode     动画执行的模式
     */
    public ExpandAnimation(View view, int duration, int mode) {
        this.mode = mode;
        setDuration(duration);
        mView = view;
        mMeasuredHeight = mView.getMeasuredHeight();
        // The parent must be a LinearLayout, or this cast throws ClassCastException.
        mLayoutParams = (LinearLayout.LayoutParams) view
                .getLayoutParams();

        mLayoutParams.bottomMargin = (mode == MODE_SHOW) ? -mMeasuredHeight : 0;
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // With a height of 200 and interpolatedTime 0.25, height is 50, so showing sets the
            // margin to -150 and hiding sets it to -50.
            int height = (int) (mMeasuredHeight * interpolatedTime);
            mLayoutParams.bottomMargin = (mode == MODE_SHOW) ? -mMeasuredHeight + height : -height;
        } else {
            // The last frame sets exact end values, and hiding also sets GONE so the view stops
            // taking space.
            if (mode == MODE_SHOW) {
                mLayoutParams.bottomMargin = 0;
            } else {
                mLayoutParams.bottomMargin = -mMeasuredHeight;
                mView.setVisibility(View.GONE);
            }
        }

        // The LayoutParams are changed in place, so without this call the parent would not lay out
        // the new margin.
        mView.requestLayout();
    }
}
