package com.priverel.iam.mfa.android.app.helper.bean;

import com.daltalix.sdk.core.biz.entity.MfaMethod;

/**
 * All fields stay mutable through their setters.
 */
public class AuthConfig {
    private MfaMethod method;
    private int attempts;
    private int limit;
    private int code;

    /**
     * Leaves code and limit at 0; for example, AuthConfig(m, 3) gives attempts 3, code 0, limit 0.
     */
    public AuthConfig(MfaMethod method, int attempts) {
        this.method = method;
        this.attempts = attempts;
    }

    public AuthConfig(MfaMethod method, int attempts, int code, int limit) {
        this.method = method;
        this.attempts = attempts;
        this.code = code;
        this.limit = limit;
    }

    public MfaMethod getMethod() {
        return method;
    }

    public void setMethod(MfaMethod method) {
        this.method = method;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
