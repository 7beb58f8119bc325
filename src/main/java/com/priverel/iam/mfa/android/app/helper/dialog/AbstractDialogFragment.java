/*
 * Shows a title-less dialog fragment centered on a transparent background, with fluent setters
 * that return the subclass type T. The fragment keeps its activity in onCreate and its root view
 * in onActivityCreated, so findView works only after that callback. Setters that need the Dialog,
 * for touch-outside cancel and the cancel listener, may be called before showDialog. They wait for
 * the dialog to exist by posting delayed retries on the calling thread's looper. The dismiss
 * listener fires on cancelDialog and on any cancel of the dialog itself.
 */
package com.priverel.iam.mfa.android.app.helper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * T is meant to be the subclass itself, as in ChoiceItemDialogFragment, so the cast to T in
 * setDismissListener hands back the concrete type for chaining.
 */
public abstract class AbstractDialogFragment<T> extends DialogFragment {
    protected View rootView;
    protected Activity activity;
    protected OnDismissListener dismissListener;

    public interface OnDismissListener {

        void onDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setup style
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // keep the hosting activity
        activity = getActivity();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setup window style
        applyWindowStyle();

        // initialize root view
        rootView = getView();

    }

    /**
     * Runs from onActivityCreated, after the dialog and its window exist; the transparent
     * background lets the inflated layout draw its own shape and edges.
     */
    private void applyWindowStyle() {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();

        // setup background color
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(drawable);

        // setup center gravity
        window.setGravity(Gravity.CENTER);

        // setup width and height
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    /**
     * rootView stays null until onActivityCreated has run, so a call made earlier throws a
     * NullPointerException.
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "dialog");
    }

    public void showDialog(FragmentTransaction fragmentTransaction) {
        show(fragmentTransaction, "dialog");
    }

    /**
     * Tells the dismiss listener first and then dismisses; dismiss does not go through the cancel
     * listener bound below, so the listener runs once on this path.
     */
    public void cancelDialog() {

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

        dismiss();
    }

    public void setCancelOnTouchOutside(final boolean cancelable) {
        Dialog dialog = getDialog();

        if (dialog == null) {
            // Before the fragment's dialog is created getDialog returns null, so this re-posts
            // itself every 100 ms until a dialog exists and the flag can be applied.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCancelOnTouchOutside(cancelable);
                }
            }, 100);
        } else {
            dialog.setCanceledOnTouchOutside(cancelable);
        }

    }

    /**
     * Stores the listener and, when it is non-null, binds it as the dialog's cancel listener so
     * back presses and outside touches report too. A null listener only clears the field; the
     * bound cancel listener reads the field when a cancel happens, so it then does nothing.
     */
    @SuppressWarnings("unchecked")
    public T setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;

        if (this.dismissListener != null) {
            Dialog dialog = getDialog();

            if (dialog == null) {
                // Unlike setCancelOnTouchOutside, the bind is tried only once, after a single 100
                // ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindCancelListener();
                    }
                }, 100);
            } else {
                bindCancelListener();
            }
        }

        return (T) this;
    }

    /**
     * The field is read when the cancel happens, not when this is bound, so a later
     * setDismissListener call takes effect without binding again.
     */
    private void bindCancelListener() {
        Dialog dialog = getDialog();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }


}
