/*
 * Any duration that a caller passes to the five-argument startScroll is replaced by DURATION, so
 * every such scroll lasts 500 ms regardless of dx and dy.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scrolls the motion pager from one motion to the next in a fixed time, whatever the distance.
 */
public class FixedSpeedScroller extends Scroller {

    private static final int DURATION = 500;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
