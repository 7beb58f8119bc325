/*
 * Single-field wrapper carrying one MfaMethod, used as an element of AppVerifyStrategy.mfaMethods.
 */
package com.daltalix.sdk.core.biz.entity;

public class AppVerifyStrategyMethod {
    private MfaMethod method;

    public MfaMethod getMethod() {
        return method;
    }

    public void setMethod(MfaMethod pMethod) {
        method = pMethod;
    }
}
