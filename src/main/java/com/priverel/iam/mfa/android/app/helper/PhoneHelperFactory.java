/*
 * Builds a PhoneHelper directly, with the activity as its Context, and holds no state of its own.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.app.Activity;

/**
 * Supplies the @Bean PhoneHelper of the phone bind and verify screens.
 */
public final class PhoneHelperFactory {

    private PhoneHelperFactory() {
    }

    public static PhoneHelper create(Activity activity) {
        return new PhoneHelper(activity);
    }
}
