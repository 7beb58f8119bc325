package com.priverel.iam.mfa.android.app.core.load.recycler.page;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 分页列表的页脚，子类按状态显示内容。
 */
public abstract class RecyclerPageFooter extends FrameLayout {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_MORE = 2;
    public static final int STATUS_ERROR = 3;

    public RecyclerPageFooter(Context context) {
        super(context);
    }

    void setStatus(int status) {
        onStatusChanged(status);
    }

    /**
     * @param status STATUS_LOADING、STATUS_NO_MORE或STATUS_ERROR
     */
    protected abstract void onStatusChanged(int status);
}
