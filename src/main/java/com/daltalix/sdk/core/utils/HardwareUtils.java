/*
 * Static helpers over Android system services. They cover network state, installed packages,
 * launching, installing and restarting apps, screen sizes, the home screen, status bar styling and
 * a device fingerprint. Most take a Context and have no state of their own. Several depend on one
 * another: getVerCode uses getPackageInstalled, isNetworkAvailable uses NetWorkUtils, and dip2px
 * uses ResourceUtils. Anything that starts an activity adds FLAG_ACTIVITY_NEW_TASK, so it also
 * works from a context that is not an Activity.
 */
package com.daltalix.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltalix.sdk.core.utils.statusbar.StatusbarTheme;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 设备、网络、应用包相关工具类
 */
public class HardwareUtils {

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Every connected type (WIFI, MOBILE or OTHER) is greater than NETTYPE_NONE.
        return NetWorkUtils.getAPNType(context) > NetWorkUtils.NETTYPE_NONE;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInstalled(context, packageName) != null;
    }

    /**
     * @return 已安装应用的包信息，未安装时为 null
     */
    public static PackageInfo getPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic package information only.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 通过包名启动应用
     *
     * @return 应用没有启动页时为 false
     */
    public static boolean startAppByPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // Required when context is not an Activity; otherwise startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * 安装 apk；Android 7.0 起通过本应用的 FileProvider 交出文件
     */
    public static void install(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared with packageName + ".fileprovider"
            // whose paths cover the apk, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 本应用的 versionCode
     */
    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInstalled(context, context.getPackageName());
        // Returns 0 when the package information cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so the height is 0 then.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values. For example,
        // at density 1.5, 3dp is 4.5px, plus 0.5 is 5.0, giving 5.
        return (int) (ResourceUtils.dp2px(context, dpValue) + 0.5f);
    }

    /**
     * 回到桌面，应用退到后台
     */
    public static void goHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 清空任务栈，从启动页重新打开应用
     */
    public static void restartApp(Context context) {
        // Returns without doing anything when the app has no launch activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // With NEW_TASK, CLEAR_TASK removes the app's existing activities before the launch
        // activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * InputMethodManager 持有已销毁页面的 View 时，将其置空，页面才能被回收
     */
    public static void fixInputMethodManagerLeak(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Hidden fields read by reflection. They are looked up by name and vary across system
        // versions.
        String[] fieldNames = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String fieldName : fieldNames) {
            // Each field has its own try, so a missing field does not stop the others from being
            // cleared.
            try {
                Field field = InputMethodManager.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(imm);
                // Only views belonging to this activity are cleared; views of other windows are
                // left alone.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // 该系统版本没有此字段
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        StatusbarTheme.setStatusBarColor(activity, colorRes);
    }

    public static boolean setStatusBarMode(Activity activity, boolean dark) {
        return StatusbarTheme.setStatusBarMode(activity, dark);
    }

    /**
     * 设备指纹（系统构建指纹 + ANDROID_ID），去掉符号，只留字母数字
     */
    public static String getDeviceFingerPrintFilter(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is concatenated as the text "null".
        return DataUtils.getRegular(Build.FINGERPRINT + androidId);
    }
}
