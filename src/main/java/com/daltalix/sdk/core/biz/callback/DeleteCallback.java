/*
 * Result contract for the delete operation: plain success, or an SDKError.
 */
package com.daltalix.sdk.core.biz.callback;

import com.daltalix.sdk.core.biz.SDKError;

public interface DeleteCallback
{
    
    void onSuccess();
    
    void onFail(SDKError error);
}
