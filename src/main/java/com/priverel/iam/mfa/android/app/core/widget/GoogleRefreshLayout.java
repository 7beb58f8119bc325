/*
 * Subclass of SwipeRefreshLayout that adds no behaviour and offers only the code and XML
 * constructors.
 */
package com.priverel.iam.mfa.android.app.core.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新容器
 */
public class GoogleRefreshLayout extends SwipeRefreshLayout {

    public GoogleRefreshLayout(Context context) {
        super(context);
    }

    public GoogleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
