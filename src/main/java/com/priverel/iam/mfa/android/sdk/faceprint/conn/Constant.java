/*
 * Holds the shared success code, the server base, and the relative face-verification path used by
 * CheckAPI.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.conn;

public interface Constant {

    public final static int SUCCESS = 1000;

    public final static String API_SERVER = "https://v2-auth-api.visioncloudapi.com";
    public final static String MATCHVERIFY = "identity/image_verification/stateless";
}
