// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: the SDK's set-up, which IdentityVerifier needs first.
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {

    static SpeechUtility utility;

    private SpeechUtility() {
    }

    /**
     * Ignores params, from which the iFlytek SDK reads its appid.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }
}
