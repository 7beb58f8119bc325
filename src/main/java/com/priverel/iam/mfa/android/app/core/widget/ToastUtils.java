/*
 * Shows a short toast built from the widget_toast layout, with an icon that is shown or hidden by
 * its resource id and a message from a string resource or plain text. The showMessage forms pass
 * -1 as the icon, and both showIconMessage forms fill the same views before passing the view to
 * one shared helper. Each call makes a new Toast and returns at once.
 */
package com.priverel.iam.mfa.android.app.core.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priverel.iam.mfa.android.app.R;

/**
 * Builds custom toasts from the widget_toast layout: an optional icon plus a message, shown
 * centered vertically for the short duration.
 */
public final class ToastUtils {

    public static void showMessage(@NonNull Context context, @StringRes int msgRes) {
        // -1 fails the iconResId > 0 check, so the icon view is hidden.
        showIconMessage(context, -1, msgRes);
    }

    public static void showMessage(@NonNull Context context, @NonNull String msg) {
        showIconMessage(context, -1, msg);
    }

    public static void showSuccess(@NonNull Context context, @StringRes int msgRes) {
    }

    public static void showSuccess(@NonNull Context context, @NonNull String msg) {
    }

    public static void showFailure(@NonNull Context context, @StringRes int msgRes) {
    }

    public static void showFailure(@NonNull Context context, @NonNull String msg) {
    }

    public static void showIconMessage(@NonNull Context context, @DrawableRes int iconResId, @StringRes int msgRes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // No parent is given at inflation, since the view is handed to the Toast as its whole
        // content.
        View view = inflater.inflate(R.layout.widget_toast, null);
        ImageView iconView = view.findViewById(R.id.iv_toast);
        // Valid resource ids are positive; 0 or -1 means no icon, and GONE also removes the icon's
        // space from the layout.
        if (iconResId > 0) {
            iconView.setImageResource(iconResId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // A non-positive id leaves whatever text the layout itself defines.
        if (msgRes > 0) {
            ((TextView) view.findViewById(R.id.tv_toast)).setText(msgRes);
        }
        showToastView(context, view);
    }

    /**
     * Works like the resource form, except that the text is always replaced, even by an empty
     * string.
     */
    public static void showIconMessage(@NonNull Context context, @DrawableRes int iconResId, @NonNull String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_toast, null);
        ImageView iconView = view.findViewById(R.id.iv_toast);
        if (iconResId > 0) {
            iconView.setImageResource(iconResId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_toast)).setText(msg);
        showToastView(context, view);
    }

    private static void showToastView(Context context, View view) {
        // A new Toast is made on every call, so back-to-back calls queue separate toasts instead
        // of updating one.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The custom view replaces the default toast layout entirely.
        toast.setView(view);
        toast.show();
    }
}
