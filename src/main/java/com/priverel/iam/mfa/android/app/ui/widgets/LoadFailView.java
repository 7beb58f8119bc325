package com.priverel.iam.mfa.android.app.ui.widgets;

import android.content.Context;

import com.priverel.iam.mfa.android.app.R;

/**
 * 加载失败页面：提示文字，点击重新加载（点击事件由LoadManager设置）
 */
public class LoadFailView extends EmptyView {

    public LoadFailView(Context context) {
        super(context, R.string.label_load_empty2);
    }
}
