/*
 * Inflates a row's content view against its list and wraps it in a new SwipeItemLayout, together
 * with the given menu holder and the open and close interpolators.
 */
package com.priverel.iam.mfa.android.app.core.recycler.swipmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget.SwipeItemLayout;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget.SwipeMenuHolder;

/**
 * Inflates a row layout and wraps it, with its menu, in a SwipeItemLayout. A null interpolator
 * opens or closes the menu with the default one.
 */
public final class SwipeItemInflater {

    /**
     * Only static use is intended, so no instances are made.
     */
    private SwipeItemInflater() {
    }

    public static SwipeItemLayout inflate(ViewGroup parent, int layoutId, SwipeMenuHolder menuHolder,
                                          Interpolator openInterpolator, Interpolator closeInterpolator) {
        // Passing the parent with attachToRoot false makes the inflater build layout params for
        // the parent's type without adding the view; SwipeItemLayout then takes those params over
        // as its own.
        View content = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SwipeItemLayout(content, menuHolder, openInterpolator, closeInterpolator);
    }
}
