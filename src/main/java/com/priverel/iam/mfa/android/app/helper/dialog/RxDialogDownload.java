/*
 * Shows download progress in a dialog with a title, a 0 to 100 progress bar mirrored as percent
 * text, and a cancel view whose click handler callers supply, as DialogHelper.createDownloadDialog
 * does. The view is inflated and bound in the constructor, so setters work right after
 * construction.
 */
package com.priverel.iam.mfa.android.app.helper.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.R;

public class RxDialogDownload extends RxDialog{
    private ProgressBar  progressBar;
    private TextView progressText,cancelView,titleView;

    public RxDialogDownload(Context context) {
        super(context);
        initView();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Expects 0 to 100; example: 42 sets the bar to 42 and the text to "42%". Only a value of
     * exactly 100 dismisses the dialog.
     */
    public void setProgress(int value){
        progressBar.setProgress(value);
        progressText.setText(value+"%");
        if (value==100){
            dismiss();
        }
    }

    public void setCancelText(String cancel) {
        this.cancelView.setText(cancel);
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public void setCancelListener(View.OnClickListener listener){
        cancelView.setOnClickListener(listener);
    }



    /*
     * 初始化dialog
     */
    private void initView() {


        final View dialogView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_download, null);
        titleView = dialogView.findViewById(R.id.tv_title);
        cancelView = dialogView.findViewById(R.id.tv_cancel);
        progressBar= dialogView.findViewById(R.id.pb_progress);
        // A max of 100 lets setProgress pass a percentage straight to the bar.
        progressBar.setMax(100);
        progressText= dialogView.findViewById(R.id.tv_progress);

        setContentView(dialogView);
    }

}
