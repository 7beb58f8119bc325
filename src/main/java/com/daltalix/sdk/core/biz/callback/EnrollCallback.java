/*
 * Result contract for enrollment: success, an SDKError, or a cancellation notice.
 */
package com.daltalix.sdk.core.biz.callback;

import com.daltalix.sdk.core.biz.SDKError;

public interface EnrollCallback
{
    void onSuccess();
    
    void onFail(SDKError error);
    
    void onCancel();
}
