/*
 * Shows a one-button notice dialog with a title, content text aligned by the given gravity, and a
 * sure view. Title and content are made selectable so users can copy them. Callers set text
 * through the setters and attach the button action to getSureView, as DialogHelper does. The views
 * are bound in the constructor, so every setter works right after construction.
 */
package com.priverel.iam.mfa.android.app.helper.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

public class SureDialog extends RxDialog{
    private TextView sureView,titleView,contentView;

    public SureDialog(Context context,int gravity) {
        super(context);
        initView(gravity);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSureView() {
        return sureView;
    }

    public void setSureListener(View.OnClickListener listener){
        sureView.setOnClickListener(listener);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setSureText(String sure) {
        this.sureView.setText(sure);
    }

    public void setContent(String content) {
        this.contentView.setText(content);
    }

    /*
     * 初始化dialog
     */
    private void initView(int gravity) {


        final View dialogView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_sure, null);
        sureView = dialogView.findViewById(R.id.tv_sure);
        titleView = dialogView.findViewById(R.id.tv_title);
        titleView.setTextIsSelectable(true);
        contentView = dialogView.findViewById(R.id.tv_content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setTextIsSelectable(true);
        // gravity is an android.view.Gravity value that aligns the content text only; the title
        // keeps its layout alignment.
        contentView.setGravity(gravity);

        setContentView(dialogView);
    }
}
