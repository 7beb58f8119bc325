package com.priverel.iam.mfa.android.app.core.recycler.swipmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.view.SwipeItemLayout;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.view.SwipeMenuHolder;

/**
 * 把行布局包成带侧滑菜单的行
 */
public final class SwipeItemInflater {

    private SwipeItemInflater() {
    }

    /**
     * @param openInterpolator  展开动画的插值器，可为null
     * @param closeInterpolator 收起动画的插值器，可为null
     */
    public static SwipeItemLayout inflate(ViewGroup parent, int layoutId, SwipeMenuHolder menuHolder,
                                          Interpolator openInterpolator, Interpolator closeInterpolator) {
        View content = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SwipeItemLayout(content, menuHolder, openInterpolator, closeInterpolator);
    }
}
