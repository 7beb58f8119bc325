/*
 * Encrypts and decrypts bytes with AES-256 in CBC mode with PKCS7 padding, keyed directly from a
 * password string. Both directions go through crypt, which rebuilds the same key and the same
 * fixed IV on each call, so data decrypts only with the password it was encrypted under.
 */
package com.daltalix.sdk.core.utils.security;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密 AES256
 */
class Aes256 {
	public static byte[] encrypt(String password, String message)
			throws Exception {
		return encrypt(password, message.getBytes("UTF8"));
	}

	public static byte[] encrypt(String password, byte[] data) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, password, data);
	}

	public static byte[] decrypt(String password, byte[] data) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, password, data);
	}

	private static byte[] crypt(int cryptMode, String password, byte[] data)
			throws Exception {
		SecretKeySpec secretKeySpec = buildKey(password);
		byte[] iv = new byte[16]; // Initialization vector.
		// In Java, the IV is 128 bits (16 bytes) in size.
		Arrays.fill(iv, (byte) 0x00);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		// PKCS7 padding always adds 1 to 16 bytes, so a 5-byte input gives 16 bytes of ciphertext
		// and a 16-byte input gives 32.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(cryptMode, secretKeySpec, ivSpec);

		return cipher.doFinal(data);
	}

	private static SecretKeySpec buildKey(String password) throws Exception {
		byte[] keyBytes = new byte[32]; // 256 bit key space
		Arrays.fill(keyBytes, (byte) 0x0);

		byte[] passwordBytes = password.getBytes("UTF-8");
		// Password bytes past 32 are dropped. A shorter password fills only the front of the key:
		// a 10-byte password fills bytes 0 to 9, and bytes 10 to 31 keep the filled value.
		int length = passwordBytes.length < keyBytes.length ? passwordBytes.length
				: keyBytes.length;
		System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
		return new SecretKeySpec(keyBytes, "AES");
	}
}
