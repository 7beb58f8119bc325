/*
 * Keeps the current UserInfo in memory and mirrors it into preference storage through
 * CacheManager. getUserInfo loads it lazily on first use. login, bindMobile and logout change the
 * in-memory object and then write it back with persistUserInfo, which keeps the field and the
 * stored copy aligned. Text fields pass through the SecurityManager Base64 helpers when written
 * and read. Subclasses do the server or demo work and then call these base methods.
 */
package com.priverel.iam.mfa.android.app.services.session;

import android.content.Context;
import android.text.TextUtils;

import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.model.TenantInfo;
import com.priverel.iam.mfa.android.app.model.UserDetail;
import com.priverel.iam.mfa.android.app.model.UserInfo;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;
import com.priverel.iam.mfa.android.app.services.LatencyBase;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public abstract class UserSessionBase extends LatencyBase implements UserSession {
    /**
     * Null until getUserInfo loads it or a subclass login assigns it.
     */
    protected UserInfo userInfo;
    /**
     * AndroidAnnotations injects this for generated beans; the Context factory classes in this
     * package assign it directly.
     */
    @RootContext
    Context context;

    public UserSessionBase() {
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        this.persistUserInfo(userInfo);
    }

    @Override
    public UserInfo getUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = this.loadUserInfo();
        }

        return this.userInfo;
    }

    @Override
    public void logout(boolean remote) {
        // Loads from storage if nothing is cached yet, so logout also works right after the
        // process starts.
        this.userInfo = this.getUserInfo();
        // Only the API key, password and TGC are cleared; account, mobile, tenant and bind status
        // are kept and written back. persistUserInfo does not store the password, so clearing it
        // only changes the in-memory object.
        this.userInfo.setUserApiKey("");
        this.userInfo.setPassword("");
        this.userInfo.setTgc("");
        this.persistUserInfo(this.userInfo);
    }

    @Override
    public boolean isLoggedIn() {
        // TextUtils.isEmpty treats null and "" alike, so both count as logged out.
        return !TextUtils.isEmpty(this.getUserInfo().getUserId());
    }

    @Override
    public boolean isBound() {
        return this.getUserInfo().isBindStatus();
    }

    @Override
    public void bindMobile(String mobile, String smsCode, String lastMobile, String lastCode) {
        // Called only to make sure this.userInfo is loaded before it is changed.
        this.getUserInfo();
        this.userInfo.setMobile(mobile);
        this.userInfo.setBindStatus(true);
        this.persistUserInfo(this.userInfo);
    }

    @Override
    public UserInfo login(UserLoginParam param) {
        // Expects the subclass to have assigned this.userInfo already. Tenant and account come
        // from the login parameters, not from that object.
        TenantInfo tenantInfo = new TenantInfo();
        tenantInfo.setCode(param.getTenantCode());
        tenantInfo.setDisplayName(param.getTenantName());
        this.userInfo.setTenant(tenantInfo);
        this.userInfo.setAccount(param.getUserName());
        this.persistUserInfo(this.userInfo);
        return this.userInfo;
    }

    protected void fillUserDetail(UserDetail userDetail) {
        UserInfo info = this.getUserInfo();
        userDetail.setId(info.getUserId());
    }

    // The text fields are stored encoded.
    protected final void persistUserInfo(UserInfo userInfo) {
        // Each value goes to its own preference key, and encrypt stores empty text as null. Tenant
        // keys are written only when a tenant is present, so a null tenant leaves any earlier
        // tenant values in place.
        CacheManager manager = CacheManager.getInstance();
        manager.putString("id", this.encrypt(userInfo.getUserApiKey()), CacheManager.TYPE_PREFERENCES);
        manager.putBoolean("bindStatus", userInfo.isBindStatus(), CacheManager.TYPE_PREFERENCES);
        manager.putString("account", this.encrypt(userInfo.getAccount()), CacheManager.TYPE_PREFERENCES);
        manager.putString("phone", this.encrypt(userInfo.getMobile()), CacheManager.TYPE_PREFERENCES);
        manager.putString("displayName", this.encrypt(userInfo.getDisplayName()), CacheManager.TYPE_PREFERENCES);
        manager.putString("tgc", this.encrypt(userInfo.getTgc()), CacheManager.TYPE_PREFERENCES);
        if (userInfo.getTenant() != null) {
            manager.putString("tenant_CODE", this.encrypt(userInfo.getTenant().getCode()), CacheManager.TYPE_PREFERENCES);
            manager.putString("tenant_name", this.encrypt(userInfo.getTenant().getDisplayName()), CacheManager.TYPE_PREFERENCES);
        }

    }

    protected final UserInfo loadUserInfo() {
        UserInfo userInfo = new UserInfo();
        CacheManager manager = CacheManager.getInstance();
        // Reads the same keys that persistUserInfo writes; the API key is stored under "id".
        userInfo.setUserApiKey(this.decrypt(manager.getString("id", CacheManager.TYPE_PREFERENCES)));
        userInfo.setBindStatus(manager.getBoolean("bindStatus", CacheManager.TYPE_PREFERENCES));
        userInfo.setAccount(this.decrypt(manager.getString("account", CacheManager.TYPE_PREFERENCES)));
        userInfo.setDisplayName(this.decrypt(manager.getString("displayName", CacheManager.TYPE_PREFERENCES)));
        userInfo.setMobile(this.decrypt(manager.getString("phone", CacheManager.TYPE_PREFERENCES)));
        userInfo.setTgc(this.decrypt(manager.getString("tgc", CacheManager.TYPE_PREFERENCES)));
        String tenantCode = this.decrypt(manager.getString("tenant_CODE", CacheManager.TYPE_PREFERENCES));
        String tenantName = this.decrypt(manager.getString("tenant_name", CacheManager.TYPE_PREFERENCES));
        // A missing or empty tenant code means no tenant, even if a tenant name is stored.
        if (!TextUtils.isEmpty(tenantCode)) {
            TenantInfo tenantInfo = new TenantInfo();
            tenantInfo.setCode(tenantCode);
            tenantInfo.setDisplayName(tenantName);
            userInfo.setTenant(tenantInfo);
        } else {
            userInfo.setTenant(null);
        }

        return userInfo;
    }

    private String encrypt(String data) {
        // Null or empty input gives null in both directions, so an empty field comes back as null
        // rather than "".
        return TextUtils.isEmpty(data) ? null : SecurityManager.encryptByBase64ToString(data);
    }

    private String decrypt(String data) {
        return TextUtils.isEmpty(data) ? null : SecurityManager.decryptByBase64ToString(data);
    }
}
