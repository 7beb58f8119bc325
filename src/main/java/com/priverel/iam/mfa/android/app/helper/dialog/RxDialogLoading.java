/*
 * Shows a loading dialog with an image loaded by Glide above a message text. Every constructor
 * passes its arguments to RxDialog and then inflates the same view. Optionally a back press is
 * also passed on to the hosting activity, so backing out of the loading screen can leave the page
 * as well.
 */
package com.priverel.iam.mfa.android.app.helper.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.AppHelper;

public class RxDialogLoading extends RxDialog {
    private ImageView loadImage;
    private TextView loadText;
    private View rootView;
    private boolean closeActivityOnBack;

    public RxDialogLoading(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public RxDialogLoading(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public RxDialogLoading(Context context) {
        super(context);
        initView(context);
    }

    public RxDialogLoading(Activity activity) {
        super(activity);
        initView(activity);
    }

    public RxDialogLoading(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                R. layout.dialog_loading_view, null);
        loadImage = rootView.findViewById(R.id.loadView);
        loadText = rootView.findViewById(R.id.loadText);
        // Glide loads the drawable resource by its id into the image view.
        Glide.with(context).load(Integer.valueOf(R.drawable.loading)).into(loadImage);
        setContentView(rootView);
    }

    public void showToast(String text) {
        // Closes the dialog before showing the short toast, so the toast replaces the loading
        // screen.
        cancel();
        AppHelper.showShortToast(text);
    }

    public void setLoadText(CharSequence loadText) {
        this.loadText.setText(loadText);
    }

    public ImageView getLoadImage() {
        return loadImage;
    }

    public View getRootView() {
        return rootView;
    }

    public void setCloseActivityOnBack(boolean closeActivityOnBack) {
        this.closeActivityOnBack = closeActivityOnBack;
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the dialog follows its own cancelable setting. The activity only
        // gets the back press when closeActivityOnBack is set and the inherited activity field
        // holds an Activity.
        super.onBackPressed();
        if (!closeActivityOnBack) {
            return;
        }
        if (this.activity instanceof Activity) {
            ((Activity)this.activity).onBackPressed();
        }

    }


}
