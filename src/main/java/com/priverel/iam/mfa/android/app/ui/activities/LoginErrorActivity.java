/*
 * Screen shown after a failed login, with a button that opens the password-change screen.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 登录失败
 */
@EActivity
public class LoginErrorActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.act_login_error;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Bound to btn_modify_password; the -1 is passed as is to the inherited launchActivity.
     */
    @Click(R.id.btn_modify_password)
    void openModifyPassword() {
        launchActivity(ModifyPasswordActivity_.class, -1);
    }
}
