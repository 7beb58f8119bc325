/*
 * A FrameLayout holding a single ProgressBar that is sized to its own content and centred by the
 * layout gravity, so it sits in the middle whatever size the view gets.
 */
package com.priverel.iam.mfa.android.app.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers the content with a spinner while it loads.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
