/*
 * Shows a two-button confirm dialog: a title, selectable content text aligned by the given
 * gravity, and sure and cancel views. Text is set through the setters, and click handling goes on
 * the views from getSureView and getCancelView, which is how DialogHelper wires its callbacks. The
 * views are bound once in the constructor, so every setter works right after construction.
 */
package com.priverel.iam.mfa.android.app.helper.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

public class SureCancelDialog extends RxDialog{
    private TextView sureView,cancelView,titleView,contentView;

    public SureCancelDialog(Context context,int gravity) {
        super(context);
        initView(gravity);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setContent(String content) {
        this.contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setSureText(String sure) {
        this.sureView.setText(sure);
    }

    public TextView getSureView() {
        return sureView;
    }

    public void setCancelText(String cancel) {
        this.cancelView.setText(cancel);
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public void setSureListener(View.OnClickListener listener){
        sureView.setOnClickListener(listener);

    }

    public void setCancelListener(View.OnClickListener listener){
        cancelView.setOnClickListener(listener);

    }

    /*
     * 初始化dialog
     */
    private void initView(int gravity) {


        final View dialogView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_sure_false, null);
        titleView = dialogView.findViewById(R.id.tv_title);
        sureView = dialogView.findViewById(R.id.tv_sure);
        cancelView = dialogView.findViewById(R.id.tv_cancel);
        contentView = dialogView.findViewById(R.id.tv_content);
        contentView.setTextIsSelectable(true);
        // gravity is an android.view.Gravity value, such as Gravity.CENTER or Gravity.START, and
        // applies to the content text only.
        contentView.setGravity(gravity);


        setContentView(dialogView);

    }
}
