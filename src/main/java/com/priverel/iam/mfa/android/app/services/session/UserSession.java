/*
 * Contract for the signed-in user's session: login, stored user info, SMS and mobile binding,
 * password and email actions, and logout. isLoggedIn and isBound report the current state.
 * UserSessionImpl and DemoUserSession implement it through UserSessionBase.
 */
package com.priverel.iam.mfa.android.app.services.session;

import com.priverel.iam.mfa.android.app.model.UserDetail;
import com.priverel.iam.mfa.android.app.model.UserInfo;
import com.priverel.iam.mfa.android.app.model.params.RequestSmsType;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;

public interface UserSession {
    UserInfo login(UserLoginParam param);

    void saveUserInfo(UserInfo userInfo);

    UserInfo getUserInfo();

    UserDetail getUserDetail();

    void changePassword(String oldPassword, String newPassword);

    boolean checkSmsCode(String mobile, String smsCode, boolean isBind);

    void bindMobile(String mobile, String smsCode, String lastMobile, String lastCode);

    void sendSmsCode(String mobile, RequestSmsType type);

    void sendEmailVerification();

    void logout(boolean remote);

    boolean isLoggedIn();

    boolean isBound();

    void skipPhoneBind();

    /**
     * 密码策略禁止登录时，本地作废刚登录的会话
     */
    default void setLoginEnabled(boolean enabled) {
        // Passing true does nothing; passing false calls logout with remote set to false.
        if (!enabled) {
            logout(false);
        }
    }
}
