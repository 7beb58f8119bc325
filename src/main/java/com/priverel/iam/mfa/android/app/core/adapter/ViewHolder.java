/*
 * Holds the inflated row view for ViewHolderAdapter.
 */
package com.priverel.iam.mfa.android.app.core.adapter;

import android.view.View;

public class ViewHolder {

    public View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
