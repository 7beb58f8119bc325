/*
 * Converts dp to px with the screen's display metrics.
 */
package com.daltalix.sdk.core.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 资源尺寸工具类
 */
public class ResourceUtils {

    /**
     * dp 转为 px，不取整
     */
    public static float dp2px(Context context, float dp) {
        // Multiplies by the display density. For example, at density 2.0, 10dp gives 20.0px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
