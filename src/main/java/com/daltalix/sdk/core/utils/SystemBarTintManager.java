/*
 * Tints the status bar on KitKat. The status bar is made translucent so content draws under it,
 * and a colored view of the bar's height is placed at the top of the decor view. The constructor
 * adds that view hidden; setStatusBarTintEnabled shows it and sets the translucent flag, and
 * setStatusBarTintColor paints it.
 */
package com.daltalix.sdk.core.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * KitKat 状态栏着色：状态栏设为半透明，在其下方放一块与状态栏等高的色块
 */
public class SystemBarTintManager {

    private final Window window;
    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
        statusBarTintView = new View(activity);
        // The height comes from the system status_bar_height dimension; it is 0 when that
        // dimension is missing.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HardwareUtils.getStatusBarHeight(activity));
        // Gravity is honored because the decor view is laid out as a FrameLayout, which puts the
        // view at the top edge.
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) window.getDecorView()).addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled) {
            // The translucent flag lets the tint view show through behind the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }
}
