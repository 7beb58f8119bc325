/*
 * Sets the status bar colour and icon brightness for an activity across Android versions and
 * vendor systems. On Lollipop and later the colour is set on the window; on KitKat a tint view
 * carries it. For icon mode, each vendor strategy is tried in turn until one reports success.
 */
package com.daltalix.sdk.core.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.daltalix.sdk.core.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class StatusbarTheme {
    /**
     * 设置状态栏的颜色
     *
     * @param activity
     * @param colorRes 颜色资源 id
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // Below KitKat neither branch runs, so the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(activity.getResources().getColor(colorRes));//通知栏所需颜色
        }
    }

    /**
     * 修改状态栏字体主题
     *
     * @param activity
     * @param dark     为 true 时状态栏字体颜色会比较深，方便在浅色背景的界面下阅读；为 False 时则相反
     */
    public static boolean setStatusBarMode(Activity activity, boolean dark) {
        // Below KitKat no strategy is tried and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            List<IStatusbarTheme> themes = getStatusBarThemes();
            for (IStatusbarTheme theme : themes) {
                if (theme.setStatusBarLightMode(activity, dark)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A new list is built on every call. Its order sets priority, because setStatusBarMode stops
     * at the first strategy that returns true: MIUI is tried before Flyme and Oppo, and the stock
     * Android strategy comes last.
     */
    private static List<IStatusbarTheme> getStatusBarThemes() {
        List<IStatusbarTheme> themes = new ArrayList<>();
        themes.add(new StatusbarThemeMiui());
        themes.add(new StatusbarThemeFlyme());
        themes.add(new StatusbarThemeOppo());
        themes.add(new StatusbarThemeAndroid());
        return themes;
    }
}
