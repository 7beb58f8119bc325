/*
 * A mutable bean that carries the four login inputs: user name, password, tenant code and tenant
 * name. Each is a plain String that starts null, and the accessors store and return values
 * unchanged, with no trimming or checks.
 */
package com.priverel.iam.mfa.android.app.model.params;

/**
 * 登录参数
 */
public class UserLoginParam {

    private String userName;
    private String password;
    private String tenantCode;
    private String tenantName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
