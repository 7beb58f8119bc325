/*
 * Result contract for PublicApi.init: success, or an SDKError such as ERROR_API_KEY.
 */
package com.daltalix.sdk.core.biz.callback;

import com.daltalix.sdk.core.biz.SDKError;

public interface InitCallback
{
    void onSuccess();
    
    void onFail(SDKError error);
}
