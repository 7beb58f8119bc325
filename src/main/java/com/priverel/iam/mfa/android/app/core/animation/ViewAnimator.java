/*
 * Static helpers that start and stop the loading spin from R.anim.rotate_progress, grow or shrink
 * a view with ExpandAnimation, and shift a view with a short translation. They keep no state of
 * their own, so stopRotation must be called on the same view that was spun.
 */
package com.priverel.iam.mfa.android.app.core.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.priverel.iam.mfa.android.app.R;

/**
 * 视图动画帮助类
 */
public class ViewAnimator {

    /**
     * 开始旋转动画
     *
     * @param ctx
     * @param view 旋转动画执行的控件
     */
    public static void startRotation(Context ctx, View view) {
        // Clearing first drops any animation still attached to the view, so the rotation always
        // begins from its first frame.
        view.clearAnimation();
        // R.anim.rotate_progress is loaded again on every call, so each start gets its own
        // Animation object.
        view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.rotate_progress));
    }

    /**
     * 停止旋转动画
     *
     * @param ctx
     * @param view 旋转动画执行的控件
     */
    public static void stopRotation(Context ctx, View view) {

        Animation animation = view.getAnimation();
        // Only acts when an animation is attached and still running. A view with no animation or a
        // finished one is left untouched.
        if (animation != null && !animation.hasEnded()) {
            // cancel stops the animation at once and clearAnimation detaches it, so getAnimation
            // then returns null and a repeated stop does nothing.
            animation.cancel();
            view.clearAnimation();
        }

    }

    /**
     * 展开的动画效果
     *
     * @param view     执行动画的控件
     * @param duration 动画周期
     */
    public static void expandView(View view, int duration) {
        // The view must already be measured and sit inside a LinearLayout; see ExpandAnimation.
        view.startAnimation(new ExpandAnimation(view, duration, ExpandAnimation.MODE_SHOW));
    }

    /**
     * 隐藏的动画效果
     *
     * @param view     执行动画的控件
     * @param duration 动画周期
     */
    public static void collapseView(View view, int duration) {
        // Same as expandView but in MODE_HIDE; how the view ends up is left to ExpandAnimation.
        view.startAnimation(new ExpandAnimation(view, duration, ExpandAnimation.MODE_HIDE));
    }

    /**
     * Offsets are in pixels and the slide runs for 100 ms. Fill-after keeps the view drawn at the
     * end position, but its layout bounds do not move.
     */
    public static void slideView(View view, int fromX, int toX, int fromY, int toY) {

        TranslateAnimation animation = new TranslateAnimation(fromX, toX,
                fromY, toY);
        // Each call makes a new animation, so the slide starts from fromX and fromY even if an
        // earlier slide left the view drawn elsewhere.
        animation.setDuration(100L);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
