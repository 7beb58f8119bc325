/*
 * Immutable wrapper of a single SDKError; the package-private constructor limits its creation to
 * this package.
 */
package com.priverel.iam.mfa.android.sdk.qrcode;

import com.daltalix.sdk.core.biz.SDKError;

/**
 * Why QrcodeScanner stopped without a code, such as a camera that could not be opened.
 */
public final class QrcodeResult {

    private final SDKError error;

    QrcodeResult(SDKError error) {
        this.error = error;
    }

    public SDKError getError() {
        return error;
    }
}
