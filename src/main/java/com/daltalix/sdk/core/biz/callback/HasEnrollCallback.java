/*
 * Result contract for the enrollment query: a boolean answer, or an SDKError.
 */
package com.daltalix.sdk.core.biz.callback;

import com.daltalix.sdk.core.biz.SDKError;

public interface HasEnrollCallback {

    void onSuccess(boolean hasEnroll);

    void onFail(SDKError error);
}
