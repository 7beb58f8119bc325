/*
 * Checks SecurityManager's reversible text encryption, its md5, and its null answer for bad input.
 * Also checks that Rsa loads PEM key files that end with a blank line.
 */
package com.daltalix.sdk.core.utils.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {

    @Test
    public void encryptThenDecryptGivesTheText() {
        String secret = SecurityManager.encryptByBase64ToString("user-api-key");
        // The encrypted text must differ from the original and must decrypt back to it.
        assertNotEquals("user-api-key", secret);
        assertEquals("user-api-key", SecurityManager.decryptByBase64ToString(secret));
    }

    @Test
    public void md5IsLowercaseHex() {
        // The expected value is the MD5 digest of "abc" written as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityManager.md5("abc"));
    }

    @Test
    public void decryptAnswersNullOnNullOrForeignInput() {
        assertNull(SecurityManager.decryptByBase64ToString(null));
        // Neither null nor text that SecurityManager did not produce makes decrypt throw; both
        // give null.
        assertNull(SecurityManager.decryptByBase64ToString("not base64 of ours"));
    }

    private static ByteArrayInputStream pem(String type, byte[] key) {
        // Base64.DEFAULT ends its output with a newline, so the END line follows directly. The
        // extra "\n\n" then leaves a blank line after it.
        String text = "-----BEGIN " + type + "-----\n" + Base64.encodeToString(key, Base64.DEFAULT)
                + "-----END " + type + "-----\n\n";
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    public void rsaKeyFilesWithABlankLineLoad() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Rsa rsa = new Rsa();
        // Keys are compared by value, so a load that alters the key in any way fails.
        assertEquals(pair.getPublic(), rsa.loadPublicKey(pem("PUBLIC KEY", pair.getPublic().getEncoded())));
        assertEquals(pair.getPrivate(), rsa.loadPrivateKey(pem("PRIVATE KEY", pair.getPrivate().getEncoded())));
    }
}
