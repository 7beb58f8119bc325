/*
 * Result contract for verification: success, an SDKError, or a cancellation notice.
 */
package com.daltalix.sdk.core.biz.callback;

import com.daltalix.sdk.core.biz.SDKError;

public interface VerifyCallback
{
    void onSuccess();
    
    void onFail(SDKError error);
    
    void onCancel();
}
