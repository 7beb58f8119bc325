/*
 * Two-outcome contract: success with no value, or failure carrying an SDKError.
 */
package com.daltalix.sdk.core.biz.callback;

import com.daltalix.sdk.core.biz.SDKError;

public interface UserApiKeyLoginCallback {

    void onSuccess();
    void onFail(SDKError error);
}
