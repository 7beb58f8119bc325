/*
 * Read-only holder of the two values; the class offers no way to set them, so until something
 * fills the fields both read as 0.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.entity;

/**
 * Answer of the face match: code 1000 when the two images could be compared, and how alike the
 * two faces are, from 0 to 1.
 */
public class MatchVerifyResult {

    private int code;
    private float verificationScore;

    public int getCode() {
        return code;
    }

    public float getVerificationScore() {
        return verificationScore;
    }
}
