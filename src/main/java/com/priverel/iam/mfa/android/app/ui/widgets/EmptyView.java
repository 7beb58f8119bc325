package com.priverel.iam.mfa.android.app.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

public class EmptyView extends FrameLayout {


    private String text;

    /**
     * s is a string resource id, resolved once here; later configuration changes do not re-read
     * it.
     */
    public EmptyView(Context context, int s) {
        super(context);
        text = context.getString(s);
        initView();

    }

    public EmptyView(Context context, String s) {
        super(context);
        text = s;
        initView();
    }


    /**
     * Inflates into this view and is called once per constructor; a second call would add another
     * copy of the layout.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.load_inflate_empty, this);
        ((TextView) findViewById(R.id.tv_load_empty)).setText(text);
    }


}
