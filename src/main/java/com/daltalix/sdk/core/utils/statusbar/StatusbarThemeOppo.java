package com.daltalix.sdk.core.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 设置（判断）ColorOS(OPPO手机系统) 状态栏，Android 6.0 以下 ColorOS 自有的深色图标标志
 */
class StatusbarThemeOppo extends StatusBarThemeBase {

    private static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window == null || !"OPPO".equalsIgnoreCase(Build.MANUFACTURER)
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
        } else {
            flags &= ~SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
        }
        decorView.setSystemUiVisibility(flags);
        return true;
    }

}
