/*
 * Unchecked wrapper that the DAOs throw around SQL and batch failures, keeping the original as its
 * cause.
 */
package com.daltalix.sdk.core.exception;

/**
 * 本地数据库异常
 */
public class DbException extends BizException {

    public DbException(Throwable cause) {
        super(cause);
    }
}
