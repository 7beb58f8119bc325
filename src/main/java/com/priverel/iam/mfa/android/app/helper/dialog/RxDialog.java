/*
 * Every constructor ends in init, which stores the context and strips both the title and the
 * window background, so subclass layouts draw all of the visible dialog.
 */
package com.priverel.iam.mfa.android.app.helper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 应用对话框的基类：无标题、透明窗口背景，内容由子类的布局绘制。
 */
public class RxDialog extends Dialog {

    /**
     * 创建对话框时的上下文，通常为所在的Activity
     */
    protected Context activity;

    public RxDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public RxDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public RxDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * The cast picks the Context constructor instead of recursing into this one.
     */
    public RxDialog(Activity activity) {
        this((Context) activity);
    }

    /**
     * @param alpha   窗口透明度
     * @param gravity 窗口位置
     */
    public RxDialog(Context context, float alpha, int gravity) {
        // Runs the full init first, so the window already has its transparent background before
        // alpha and gravity are applied on top.
        this(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        params.gravity = gravity;
        getWindow().setAttributes(params);
    }

    private void init(Context context) {
        this.activity = context;
        // A window feature must be requested before any content is set on the dialog, which is why
        // this runs inside the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
