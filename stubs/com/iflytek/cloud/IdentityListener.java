// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: receives IdentityVerifier's answers on the main thread.
package com.iflytek.cloud;

import android.os.Bundle;

public interface IdentityListener {

    void onResult(IdentityResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
