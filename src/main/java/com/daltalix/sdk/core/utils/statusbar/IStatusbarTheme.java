/*
 * Contract for one way of switching status bar icons between dark and light; it returns true when
 * the switch is applied.
 */
package com.daltalix.sdk.core.utils.statusbar;

import android.app.Activity;

/**
 * 修改状态栏字体主题
 */
interface IStatusbarTheme {
    boolean setStatusBarLightMode(Activity activity, boolean dark);
}
