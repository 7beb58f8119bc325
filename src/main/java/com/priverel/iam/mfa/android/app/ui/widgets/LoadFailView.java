/*
 * An EmptyView that differs only in its text, the string label_load_fail passed to the parent
 * constructor.
 */
package com.priverel.iam.mfa.android.app.ui.widgets;

import android.content.Context;

import com.priverel.iam.mfa.android.app.R;

/**
 * Shown in place of content that could not load; the loader reloads when it is tapped.
 */
public class LoadFailView extends EmptyView {

    public LoadFailView(Context context) {
        super(context, R.string.label_load_fail);
    }
}
