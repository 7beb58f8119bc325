/*
 * Opens SplashActivity_ and finishes itself at once, showing no layout of its own.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;

import org.androidannotations.annotations.EActivity;

@EActivity
public class OpenAppActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void initViews() {
        RedirectUtils.goActivity(this, SplashActivity_.class);
        // Finishing straight after the redirect keeps this activity out of the back stack.
        finish();
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.home_bg;
    }
}
