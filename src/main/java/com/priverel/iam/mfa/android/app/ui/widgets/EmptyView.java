/*
 * Placeholder view that inflates an empty-state layout into itself and shows a single message in
 * its text view. The message is fixed when the view is constructed, and nothing here changes it
 * afterwards.
 */
package com.priverel.iam.mfa.android.app.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

public class EmptyView extends FrameLayout {


    private String text;

    /**
     * textResId is a string resource id, resolved once here; later configuration changes do not
     * re-read it.
     */
    public EmptyView(Context context, int textResId) {
        super(context);
        text = context.getString(textResId);
        initView();

    }

    public EmptyView(Context context, String text) {
        super(context);
        this.text = text;
        initView();
    }


    /**
     * Needs text to be assigned already, which is why both constructors set it before calling
     * here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.load_inflate_empty, this);
        ((TextView) findViewById(R.id.tv_load_empty)).setText(text);
    }


}
