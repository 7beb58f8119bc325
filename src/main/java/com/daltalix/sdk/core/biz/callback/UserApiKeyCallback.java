/*
 * Callback fixed to String, used by PublicApi.getUserApiKey to deliver the user key.
 */
package com.daltalix.sdk.core.biz.callback;

public interface UserApiKeyCallback extends Callback<String>
{
}
