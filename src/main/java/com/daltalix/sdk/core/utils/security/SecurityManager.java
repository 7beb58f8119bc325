package com.daltalix.sdk.core.utils.security;

import com.daltalix.sdk.core.thirdparty.apache.Base64;

import java.security.MessageDigest;

/**
 * 摘要与对称加密：md5，以及 AES256 + Base64 的加解密
 */
public final class SecurityManager {

    /**
     * 本地存储与服务器二维码共用的 AES 密钥
     */
    static final String AES_PASSWORD = "daltalix-sdk-core";

    private SecurityManager() {
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptByBase64ToString(String text) {
        try {
            return Base64.encodeBase64String(Aes256.encrypt(AES_PASSWORD, text));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密失败（空值或不是本方加密的内容）时返回 null
     */
    public static String decryptByBase64ToString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Aes256.decrypt(AES_PASSWORD, Base64.decodeBase64(text)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
