/*
 * Generic async result contract: one typed success value, or an SDKError on failure.
 */
package com.daltalix.sdk.core.biz.callback;

import com.daltalix.sdk.core.biz.SDKError;

public interface Callback<T>
{
    void onSuccess(T t);
    
    void onFail(SDKError error);
}
