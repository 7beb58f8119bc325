/*
 * Drives a CircleTimeView with a ValueAnimator that runs from 0 to 1 over getMaxTime seconds and
 * pushes each value into setProgress. A natural end calls CallBack.onTimeEnd; a cancel through
 * stop or hide does not. Only one animator is held at a time.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Counts down the time of one liveness motion on a CircleTimeView and tells when it ran out.
 */
public class TimeViewContoller {

    public interface CallBack {
        void onTimeEnd();
    }

    private final CircleTimeView timeView;
    private ValueAnimator animator;
    private CallBack callBack;

    public TimeViewContoller(CircleTimeView timeView) {
        this.timeView = timeView;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Starts the count for a new motion; with restart false a count already running goes on.
     */
    public void start(boolean restart) {
        // start(false) during a count returns here untouched; start(true) falls through and begins
        // again from 0.
        if (animator != null && animator.isRunning() && !restart) {
            return;
        }
        // Cancels any earlier animator first, so that its end event cannot report a timeout for a
        // motion that has already been replaced.
        stop();
        timeView.show();
        // With MAX_TIME at 10, this gives a 10000 ms animation.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(timeView.getMaxTime() * 1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                timeView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per-animator flag: Android calls onAnimationEnd after onAnimationCancel, and this
            // flag keeps that end event from reporting a timeout.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With no callback set, the time simply runs out without any report.
                if (!cancelled && callBack != null) {
                    callBack.onTimeEnd();
                }
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void hide() {
        stop();
        timeView.hide();
    }
}
