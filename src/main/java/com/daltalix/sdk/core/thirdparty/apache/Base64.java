/*
 * Base64 helpers backed by android.util.Base64. These are static only, so instances are blocked.
 */
package com.daltalix.sdk.core.thirdparty.apache;

/**
 * Base64 编解码（标准字母表，解码时忽略空白）
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decodeBase64(String data) {
        // An invalid input makes the platform decoder throw IllegalArgumentException.
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    public static String encodeBase64String(byte[] data) {
        // NO_WRAP gives a single line with no line breaks.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
