package com.priverel.iam.mfa.android.app.helper;

import android.app.Activity;

/**
 * 创建页面使用的PhoneHelper
 */
public final class PhoneHelperFactory {

    private PhoneHelperFactory() {
    }

    public static PhoneHelper create(Activity activity) {
        return new PhoneHelper(activity);
    }
}
