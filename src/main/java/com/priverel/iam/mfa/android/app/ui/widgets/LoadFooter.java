/*
 * Paged-list footer that inflates its layout into itself and, whenever the base footer reports a
 * new status, shows the matching child of a ViewAnimator.
 */
package com.priverel.iam.mfa.android.app.ui.widgets;

import android.content.Context;
import android.widget.ViewAnimator;

import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.load.recycler.page.RecyclerPageFooter;

public class LoadFooter extends RecyclerPageFooter {
    private ViewAnimator animator;

    public LoadFooter(Context context) {
        super(context);
        inflate(context, R.layout.load_inflate_footer, this);
        // Found after inflate, because inflate attaches the layout to this view.
        animator = findViewById(R.id.va);
    }

    // status values start at 1, children of the animator at 0
    @Override
    protected void onStatusChanged(int status) {
        animator.setDisplayedChild(status - 1);
    }

}
