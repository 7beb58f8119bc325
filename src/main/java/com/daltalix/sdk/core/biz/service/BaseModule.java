/*
 * Base for service modules: it keeps the Android Context it was built with and offers
 * sleepBriefly, a fixed 2000 ms pause that rethrows interruption as BizException.
 */
package com.daltalix.sdk.core.biz.service;

import android.content.Context;

import com.daltalix.sdk.core.exception.BizException;

public class BaseModule {

    protected Context context;

    public BaseModule(Context context) {
        this.context = context;
    }

    protected void sleepBriefly() throws BizException {
        try {
            Thread.sleep(2000);//2秒
        } catch (InterruptedException e) {
            throw new BizException(e);
        }
    }
}
