/*
 * Offline session that makes no network calls. Every operation first waits through simulateDelay
 * from LatencyBase. It then does nothing, returns fixed data, or defers to UserSessionBase for
 * local persistence. checkSmsCode always accepts, and login always yields the same user built by
 * createDemoUser.
 */
package com.priverel.iam.mfa.android.app.services.session;

import com.daltalix.sdk.core.biz.entity.KeyValue;
import com.priverel.iam.mfa.android.app.model.UserDetail;
import com.priverel.iam.mfa.android.app.model.UserInfo;
import com.priverel.iam.mfa.android.app.model.params.RequestSmsType;
import com.priverel.iam.mfa.android.app.model.params.UserCheckType;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class DemoUserSession extends UserSessionBase {
    public DemoUserSession() {
    }

    @Override
    public UserInfo login(UserLoginParam param) {
        this.simulateDelay();
        // userInfo must be assigned before super.login, because the base method writes tenant and
        // account into this.userInfo and persists it. In the other order it would work on the
        // previous object or on null.
        this.userInfo = this.createDemoUser();
        super.login(param);
        return this.userInfo;
    }

    @Override
    public UserDetail getUserDetail() {
        this.simulateDelay();
        // The values are fixed, and this method does not read the stored user info.
        UserDetail userDetail = new UserDetail();
        userDetail.setDisplayName("张三");
        userDetail.setEmail("zs@demo.example");
        userDetail.setMobile("13800000000");
        userDetail.setUsername("zs");
        List<KeyValue> groups = new ArrayList<>();
        groups.add(new KeyValue("1", "四川省成都市"));
        groups.add(new KeyValue("2", "某某公司"));
        userDetail.setGroups(groups);
        return userDetail;
    }

    @Override
    public void logout(boolean remote) {
        this.simulateDelay();
        super.logout(remote);
    }

    @Override
    public void sendSmsCode(String mobile, RequestSmsType type) {
        this.simulateDelay();
    }

    @Override
    public boolean checkSmsCode(String mobile, String smsCode, boolean isBind) {
        this.simulateDelay();
        return true;
    }

    @Override
    public void bindMobile(String mobile, String smsCode, String lastMobile, String lastCode) {
        this.simulateDelay();
        // Binding is local only: the base call sets the new mobile, marks the user bound and
        // persists it.
        super.bindMobile(mobile, smsCode, lastMobile, lastCode);
    }

    @Override
    public void sendEmailVerification() {
        this.simulateDelay();
    }

    @Override
    public void skipPhoneBind() {
        this.simulateDelay();
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        this.simulateDelay();
    }

    /**
     * Marks the user as bound and trusted with SMS_BIND as the check type, and this is what login
     * returns and persists.
     */
    private UserInfo createDemoUser() {
        UserInfo info = new UserInfo();
        info.setUserApiKey("YOUR_USER_API_KEY");
        info.setBindStatus(true);
        info.setTrustStatus(true);
        info.setMobile("13800000000");
        info.setCheckType(UserCheckType.SMS_BIND);
        return info;
    }
}
