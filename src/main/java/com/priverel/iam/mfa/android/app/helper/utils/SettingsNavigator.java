/*
 * Builds a package URI from the calling activity's own package name and starts the settings screen
 * from that activity; no result is awaited.
 */
package com.priverel.iam.mfa.android.app.helper.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开系统中本应用的详情设置页（用于手动授予权限）
 */
public final class SettingsNavigator {

    private SettingsNavigator() {
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
