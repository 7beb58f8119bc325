/*
 * Shared flag holder for verification and enrollment options. Cancel, verify and retry all default
 * to true, and each setter returns this cast to T so subclasses can chain their own setters. It is
 * Serializable so it can travel in a Bundle.
 */
package com.priverel.iam.mfa.android.app.helper.mfa;

import java.io.Serializable;

public class Options<T> implements Serializable {

    // 是否允许取消
    private boolean cancelable = true;

    // 是否执行验证
    private boolean verifiable = true;

    // 是否允许重试
    private boolean retryable = true;

    // get cancelable
    public boolean getCancelable() {
        return cancelable;
    }

    // set cancelable
    @SuppressWarnings("unchecked")
    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // The unchecked cast holds because each subclass passes itself as T.
        return (T) this;
    }

    // verifiable
    public boolean getVerifiable() {
        return verifiable;
    }

    // set verifiable
    @SuppressWarnings("unchecked")
    public T setVerifiable(boolean verifiable) {
        this.verifiable = verifiable;
        return (T) this;
    }

    // retryable
    public boolean getRetryable() {
        return retryable;
    }

    // set retryable
    @SuppressWarnings("unchecked")
    public T setRetryable(boolean retryable) {
        this.retryable = retryable;
        return (T) this;
    }

}
