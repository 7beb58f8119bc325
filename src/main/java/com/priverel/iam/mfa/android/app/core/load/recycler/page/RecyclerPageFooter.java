/*
 * PageFooterHelper, in the same package, calls onStatusChanged with one of the three status
 * constants when loading starts, ends or fails.
 */
package com.priverel.iam.mfa.android.app.core.load.recycler.page;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view at the end of a paged list; a subclass shows each status.
 */
public abstract class RecyclerPageFooter extends FrameLayout {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_MORE = 2;
    public static final int STATUS_FAILED = 3;

    public RecyclerPageFooter(Context context) {
        super(context);
    }

    protected abstract void onStatusChanged(int status);
}
