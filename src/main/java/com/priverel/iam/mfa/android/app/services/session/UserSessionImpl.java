/*
 * Network-backed session in which each operation delegates to a RestClient. login, logout and
 * bindMobile also update the locally stored user through UserSessionBase. init must run after the
 * context is set, because the client is built from that context.
 */
package com.priverel.iam.mfa.android.app.services.session;

import com.priverel.iam.mfa.android.app.http.RestClient;
import com.priverel.iam.mfa.android.app.model.UserDetail;
import com.priverel.iam.mfa.android.app.model.UserInfo;
import com.priverel.iam.mfa.android.app.model.params.RequestSmsType;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean
public class UserSessionImpl extends UserSessionBase {
    private RestClient restClient;

    public UserSessionImpl() {
    }

    @AfterInject
    void init() {
        this.restClient = new RestClient(this.context);
    }

    @Override
    public UserInfo login(UserLoginParam param) {
        // The server's UserInfo becomes the session user; the base call then adds tenant and
        // account from param and persists it.
        this.userInfo = this.restClient.login(param);
        super.login(param);
        return this.userInfo;
    }

    @Override
    public UserDetail getUserDetail() {
        UserDetail userDetail = this.restClient.getCurrentUser();
        // The server's details get their id from the locally stored user.
        super.fillUserDetail(userDetail);
        return userDetail;
    }

    @Override
    public void logout(boolean remote) {
        // Local credentials are cleared and saved before the server call, so they are gone even if
        // that call throws.
        super.logout(remote);
        this.restClient.logout(remote);
    }

    @Override
    public void sendSmsCode(String mobile, RequestSmsType type) {
        this.restClient.sendSmsCode(mobile, type);
    }

    @Override
    public boolean checkSmsCode(String mobile, String smsCode, boolean isBind) {
        return this.restClient.checkSmsCode(mobile, smsCode, isBind);
    }

    @Override
    public void bindMobile(String mobile, String smsCode, String lastMobile, String lastCode) {
        // The server binding runs first, and the local record changes only if that call returns
        // without throwing.
        this.restClient.bindMobile(mobile, smsCode, lastMobile, lastCode);
        super.bindMobile(mobile, smsCode, lastMobile, lastCode);
    }

    @Override
    public void sendEmailVerification() {
        this.restClient.sendEmailToUser();
    }

    @Override
    public void skipPhoneBind() {
        this.restClient.skipPhoneBind();
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        this.restClient.changePassword(oldPassword, newPassword);
    }
}
