/*
 * Helpers that start an activity by class, with an optional Bundle of extras. All overloads build
 * an explicit intent through buildIntent, then add task flags or a request code. The clear-top
 * variants differ in whether an existing target instance is recreated or receives the intent in
 * onNewIntent.
 */
package com.daltalix.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具类
 */
public class RedirectUtils {

    public static void goActivity(Context context, Class<?> clazz) {
        goActivity(context, clazz, null);
    }

    /**
     * 不是从 Activity 启动时（如 Application、Service）加上 FLAG_ACTIVITY_NEW_TASK
     */
    public static void goActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = buildIntent(context, clazz, bundle);
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context without NEW_TASK makes startActivity throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goActivityForResult(Activity activity, Class<?> clazz, int requestCode) {
        goActivityForResult(activity, clazz, null, requestCode);
    }

    public static void goActivityForResult(Activity activity, Class<?> clazz, Bundle bundle, int requestCode) {
        // The result comes back to this activity's onActivityResult with requestCode.
        activity.startActivityForResult(buildIntent(activity, clazz, bundle), requestCode);
    }

    /**
     * 目标页面已在栈中时，关闭其上的页面，并重新创建目标页面
     */
    public static void goActivityByClearTop(Activity activity, Class<?> clazz) {
        goActivityByClearTop(activity, clazz, null);
    }

    public static void goActivityByClearTop(Activity activity, Class<?> clazz, Bundle bundle) {
        Intent intent = buildIntent(activity, clazz, bundle);
        // Without SINGLE_TOP, a target with the standard launch mode is finished and created
        // again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 目标页面已在栈中时，关闭其上的页面，目标页面不重新创建，由 onNewIntent 收到新的参数
     */
    public static void goActivityByClearTopForUnReCrate(Activity activity, Class<?> clazz, Bundle bundle) {
        Intent intent = buildIntent(activity, clazz, bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Explicit intent for clazz. Extras are copied only when a bundle is given.
     */
    private static Intent buildIntent(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
