/*
 * A mutable bean for the logged-in user: credentials, tenant, phone-binding and trust flags, check
 * type and the password policy result. getUserId and getUserApiKey return the same field, so
 * setUserApiKey changes both. The boolean flags default to false and the object fields to null
 * until set. pwdPolicy has a getter but no setter, and PwdPolicy has only getters, so neither can
 * be filled through these accessors.
 */
package com.priverel.iam.mfa.android.app.model;

import com.priverel.iam.mfa.android.app.model.params.UserCheckType;

/**
 * 登录用户信息。用户ID与userApiKey是同一个值：会话只保存userApiKey，getUserId读取的也是它。
 */
public class UserInfo {

    private String userApiKey;
    private String account;
    private String displayName;
    private String mobile;
    private String password;
    private String tgc;
    private TenantInfo tenant;
    private boolean bindStatus;//是否已绑定手机
    private boolean trustStatus;//是否为可信设备
    private UserCheckType checkType;
    private PwdPolicy pwdPolicy;//密码策略检查结果

    public String getUserId() {
        return userApiKey;
    }

    public String getUserApiKey() {
        return userApiKey;
    }

    public void setUserApiKey(String userApiKey) {
        this.userApiKey = userApiKey;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTgc() {
        return tgc;
    }

    public void setTgc(String tgc) {
        this.tgc = tgc;
    }

    public TenantInfo getTenant() {
        return tenant;
    }

    public void setTenant(TenantInfo tenant) {
        this.tenant = tenant;
    }

    /**
     * Defaults to false, so a user object built without this flag reads as unbound.
     */
    public boolean isBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }

    public boolean isTrustStatus() {
        return trustStatus;
    }

    public void setTrustStatus(boolean trustStatus) {
        this.trustStatus = trustStatus;
    }

    public UserCheckType getCheckType() {
        return checkType;
    }

    public void setCheckType(UserCheckType checkType) {
        this.checkType = checkType;
    }

    /**
     * Null until the field is filled, so callers must check it before reading pass, tip or
     * enableLogin.
     */
    public PwdPolicy getPwdPolicy() {
        return pwdPolicy;
    }

    /**
     * 密码策略：pass为false时显示tip，enableLogin决定确认后能否继续登录。
     */
    public static class PwdPolicy {
        /**
         * With nothing set, a policy reads as pass false and enableLogin false.
         */
        private boolean pass;
        private String tip;
        private boolean enableLogin;

        public boolean isPass() {
            return pass;
        }

        public String getTip() {
            return tip;
        }

        public boolean isEnableLogin() {
            return enableLogin;
        }
    }
}
