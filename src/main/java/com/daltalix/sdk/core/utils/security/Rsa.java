/*
 * Loads RSA keys from Base64 text or PEM-style streams, and runs PKCS#1 RSA encryption and
 * decryption through a new BouncyCastle provider on each call. The stream loaders drop the marker
 * lines, join the body and pass it to the string loaders. The string loaders decode it as X.509
 * public key data or PKCS#8 private key data. Public keys feed encrypt and private keys feed
 * decrypt.
 */
package com.daltalix.sdk.core.utils.security;

import com.daltalix.sdk.core.thirdparty.apache.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

class Rsa {

	private static String ecbTransformation = "RSA/ECB/PKCS1Padding";
	private static String noneTransformation = "RSA/None/PKCS1Padding";
	private static String algorithm = "RSA";
	
	private static int keySize = 1024;

	public RSAPublicKey loadPublicKey(InputStream in) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String readLine = null;
		StringBuilder sb = new StringBuilder();
		while ((readLine = br.readLine()) != null) {
			// Lines that begin with a dash are the BEGIN and END marker lines. Every other line is
			// kept, with a carriage return after it, before the text is decoded.
			if (readLine.startsWith("-")) {
				continue;
			} else {
				sb.append(readLine);
				sb.append('\r');
			}
		}

		return loadPublicKey(sb.toString());
	}

	public RSAPublicKey loadPublicKey(String publicKeyStr) throws Exception {
		byte[] buffer = Base64.decodeBase64(publicKeyStr);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
		// The cast holds because an RSA key factory yields RSA keys. Bytes that are not valid
		// X.509 key data make generatePublic throw.
		return (RSAPublicKey) keyFactory.generatePublic(keySpec);
	}

	public RSAPrivateKey loadPrivateKey(InputStream in) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String readLine = null;
		StringBuilder sb = new StringBuilder();
		while ((readLine = br.readLine()) != null) {
			if (readLine.startsWith("-")) {
				continue;
			} else {
				sb.append(readLine);
				sb.append('\r');
			}
		}

		return loadPrivateKey(sb.toString());
	}

	public RSAPrivateKey loadPrivateKey(String privateKeyStr) throws Exception {
		byte[] buffer = Base64.decodeBase64(privateKeyStr);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
	}

	/**
	 * 加密
	 */
	public byte[] encrypt(RSAPublicKey key, byte[] plainText) throws Exception {
		// For RSA, None and ECB both mean one block per call, so encrypt and decrypt agree. With
		// PKCS#1 padding, a 1024-bit key takes at most 117 bytes of plaintext per call (128 minus
		// 11).
		Cipher cipher = Cipher.getInstance(noneTransformation,
				new BouncyCastleProvider());
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(plainText);
	}

	public byte[] decrypt(RSAPrivateKey key, byte[] encrypedText)
			throws Exception {
		Cipher cipher = Cipher.getInstance(ecbTransformation,
				new BouncyCastleProvider());
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(encrypedText);
	}

	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

}
