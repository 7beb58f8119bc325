/*
 * Reports a push outcome for an account and client API key, as a PushResultState plus the MFA
 * methods involved. The methods list is either set whole through setMethods or replaced with a
 * one-element list through setMethod.
 */
package com.daltalix.sdk.core.biz.entity.params;

import com.daltalix.sdk.core.biz.entity.MfaMethod;

import java.util.ArrayList;
import java.util.List;

public class PushResultParam {
    private String accountName;
    private String clientApiKey;
    private PushResultState status;
    /**
     * Null until one of the two setters runs. setMethods stores the caller's list itself.
     */
    private List<MfaMethod> methods;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String pAccountName) {
        accountName = pAccountName;
    }

    public String getClientApiKey() {
        return clientApiKey;
    }

    public void setClientApiKey(String pClientApiKey) {
        clientApiKey = pClientApiKey;
    }

    public PushResultState getStatus() {
        return status;
    }

    public void setStatus(PushResultState pStatus) {
        status = pStatus;
    }

    public List<MfaMethod> getMethods() {
        return methods;
    }

    public void setMethods(List<MfaMethod> m) {
        methods = m;
    }

    /**
     * Discards any existing list and installs a new ArrayList holding only this value. For
     * example, setMethod(SMS_OTP) leaves methods equal to [SMS_OTP], and a null argument gives a
     * list containing one null.
     */
    public void setMethod(MfaMethod type) {
        methods = new ArrayList<>();
        methods.add(type);
    }
}
