/*
 * Has no views to set up: initViews is empty, and the only action opens the gesture settings
 * screen when the gesture row is clicked.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 锁屏方式：应用锁使用手势，可进入手势设置。
 */
@EActivity
public class SettingLockTypeActivity extends BaseActivity {

    @Override
    protected void initViews() {
    }

    @Click(R.id.mp_gesture)
    void onGestureClick() {
        // Starts the gesture settings screen without extras.
        RedirectUtils.goActivity(this, GestureSettingActivity_.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting_lock_type;
    }
}
