/*
 * Null and empty input fail before matching. Otherwise the whole string must match, so a 12-digit
 * string, or one starting with 2, fails.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public final class PhoneValidator {

    // 11位，以1开头的大陆手机号
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private PhoneValidator() {
    }

    public static boolean isMobileNumber(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
