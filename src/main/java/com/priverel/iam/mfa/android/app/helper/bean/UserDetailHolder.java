/*
 * Mutable holder for one UserDetail, which stays null until setUserDetail is called.
 */
package com.priverel.iam.mfa.android.app.helper.bean;

import com.priverel.iam.mfa.android.app.model.UserDetail;

public class UserDetailHolder {

    private UserDetail userDetail;

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }
}
