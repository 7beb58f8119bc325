/*
 * Unchecked base for the SDK's errors. It carries a needNotify flag that starts true, and callers
 * can clear it with setNeedNotify(false).
 */
package com.daltalix.sdk.core.exception;

/**
 * 业务异常，默认需要提示用户
 */
public class BizException extends RuntimeException {

    /**
     * Per instance; subclasses inherit the true default.
     */
    private boolean needNotify = true;

    public BizException(String message) {
        super(message);
    }

    public BizException(Throwable cause) {
        super(cause);
    }

    public boolean isNeedNotify() {
        return needNotify;
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }
}
