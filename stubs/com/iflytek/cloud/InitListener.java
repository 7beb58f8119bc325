// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: told when IdentityVerifier is ready (0) or why not.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int errorCode);
}
