/*
 * Mutable boolean box; enabled starts false until setEnabled is called.
 */
package com.priverel.iam.mfa.android.app.helper.bean;

public class EnabledFlag {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
