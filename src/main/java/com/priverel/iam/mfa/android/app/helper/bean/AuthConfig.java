/*
 * Mutable holder that pairs an MfaMethod with three int values, icon, code and label, each read
 * and written through its own getter and setter.
 */
package com.priverel.iam.mfa.android.app.helper.bean;

import com.daltalix.sdk.core.biz.entity.MfaMethod;

public class AuthConfig {
    private MfaMethod method;
    /**
     * Plain ints only; the class puts no range check or meaning on icon, label or code.
     */
    private int icon;
    private int label;
    private int code;

    /**
     * Leaves code and label at 0; for example, AuthConfig(m, 3) gives icon 3, code 0, label 0.
     */
    public AuthConfig(MfaMethod method, int icon) {
        this.method = method;
        this.icon = icon;
    }

    /**
     * Sets all four fields; the arguments come in the order icon, code, label, which differs from
     * the order the fields are declared in.
     */
    public AuthConfig(MfaMethod method, int icon, int code, int label) {
        this.method = method;
        this.icon = icon;
        this.code = code;
        this.label = label;
    }

    public MfaMethod getMethod() {
        return method;
    }

    public void setMethod(MfaMethod method) {
        this.method = method;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
