/*
 * Short-duration toast helpers. The resource-id overloads resolve text with getText, which keeps
 * any styling, then call the CharSequence versions.
 */
package com.daltalix.sdk.core.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    public static void showShortToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int resId) {
        showShortToast(context, context.getText(resId));
    }

    /**
     * 在屏幕中央显示
     *
     * @param xOffset 水平偏移(px)
     * @param yOffset 垂直偏移(px)
     */
    public static void showShortCenterToast(Context context, CharSequence text, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The offsets move the toast from the center; positive values move it right and down.
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        toast.show();
    }

    public static void showShortCenterToast(Context context, int resId, int xOffset, int yOffset) {
        showShortCenterToast(context, context.getText(resId), xOffset, yOffset);
    }
}
