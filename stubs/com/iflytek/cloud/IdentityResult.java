// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: an answer of IdentityVerifier as JSON text.
package com.iflytek.cloud;

public class IdentityResult {

    private final String result;

    IdentityResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
