/*
 * Switches status bar icons between dark and light by reading a vendor flag constant and a vendor
 * flags field of WindowManager.LayoutParams through reflection.
 */
package com.daltalix.sdk.core.utils.statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 设置（判断）Flyme(魅族手机系统) 状态栏
 */
class StatusbarThemeFlyme extends StatusBarThemeBase {
    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Where these fields do not exist, getDeclaredField throws. The catch logs it and
                // the method returns false, so the caller moves on to the next strategy.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only the one bit changes and other flags are kept: with value 0b0110 and bit
                // 0b0001, dark gives 0b0111 and light gives 0b0110.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params take effect only when they are passed back through
                // setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
