/*
 * Twelve second-factor kinds, used by the strategy, push-result and request-result parameter
 * classes.
 */
package com.daltalix.sdk.core.biz.entity;

/***
 *  mfa方式
 *
 */
public enum MfaMethod {
    AUTH_CODE, QRCODE, SMS_OTP, EMAIL_OTP, FINGERPRINT, FACE, VOICE, EYE, GESTURE, CERT, MOBILECLICK, NATIVEPASS
}
