// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: makes the digits a user reads aloud.
package com.iflytek.cloud.util;

import java.util.Random;

public final class VerifierUtil {

    private static final Random RANDOM = new Random();

    private VerifierUtil() {
    }

    public static String generateNumberPassword(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
