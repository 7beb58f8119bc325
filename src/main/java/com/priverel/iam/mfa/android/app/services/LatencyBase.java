/*
 * Gives subclasses a blocking two-second pause on the calling thread; an interrupt during the
 * pause is rethrown as a BizException that wraps the InterruptedException.
 */
package com.priverel.iam.mfa.android.app.services;

import com.daltalix.sdk.core.exception.BizException;

/**
 * 用来模拟网络延时
 */
public class LatencyBase {
    /**
     * 模拟网络延时
     *
     * @throws BizException
     */
    protected void simulateDelay() throws BizException {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
            throw new BizException(ex);
        }
    }
}
