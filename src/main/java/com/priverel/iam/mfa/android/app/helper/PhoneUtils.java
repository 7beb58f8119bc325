package com.priverel.iam.mfa.android.app.helper;

import android.text.TextUtils;

/**
 * 手机号工具
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * A mobile number here is 11 digits starting with 1, the form that AppHelper.maskPhoneNumber
     * masks.
     */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }
}
