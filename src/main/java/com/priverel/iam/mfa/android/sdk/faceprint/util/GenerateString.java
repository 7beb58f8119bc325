/*
 * A single static call builds the header from the wall clock, a random UUID, and the caller's key
 * and secret. Any failure while signing reaches the caller as a checked SignatureException that
 * wraps the cause.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.util;

import java.security.SignatureException;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the Authorization header of the face match: the key, a timestamp, a nonce, and the
 * HMAC-SHA256 of timestamp and nonce under the secret, in hex.
 */
public final class GenerateString {

    /**
     * Static-only utility; it has no instances.
     */
    private GenerateString() {
    }

    public static String genHeaderParam(String key, String secret) throws SignatureException {
        // Milliseconds since the epoch, as decimal text.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The nonce is the UUID's 32 hex digits with its four hyphens removed.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder signature = new StringBuilder();
            // The signed message is the timestamp followed directly by the nonce, with no
            // separator between them.
            for (byte b : mac.doFinal((timestamp + nonce).getBytes("UTF-8"))) {
                // Each byte becomes two lowercase hex digits, so the 32-byte MAC gives 64
                // characters; Locale.US keeps the digits ASCII.
                signature.append(String.format(Locale.US, "%02x", b));
            }
            return "key=" + key + ",timestamp=" + timestamp + ",nonce=" + nonce + ",signature=" + signature;
        } catch (Exception e) {
            throw new SignatureException("fail to sign the face match request", e);
        }
    }
}
