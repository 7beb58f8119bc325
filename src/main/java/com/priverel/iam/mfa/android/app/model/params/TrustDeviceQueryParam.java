/*
 * Paged query parameters from PageQueryParam with one added trust flag. The flag is false unless
 * setTrust is called.
 */
package com.priverel.iam.mfa.android.app.model.params;

import com.daltalix.sdk.core.biz.entity.params.PageQueryParam;

public class TrustDeviceQueryParam extends PageQueryParam {

    private boolean trust;

    public boolean isTrust() {
        return trust;
    }

    public void setTrust(boolean trust) {
        this.trust = trust;
    }
}
