/*
 * Shows the session's bound mobile number, masked, and runs the change flow. An update tap opens
 * the verify screen with the current number. A verified result has its extras forwarded to the
 * bind screen, and a bind result refreshes the number and sets phoneChanged. Back then finishes
 * with RESULT_OK only if a change happened in this session of the screen.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity
public class UserProfilePhoneActivity extends BaseActivity {

    private static final int REQUEST_VERIFY_PHONE = 1;
    private static final int REQUEST_BIND_PHONE = 2;

    @ViewById(R.id.tv_phone)
    TextView phoneText;

    /**
     * Set only by a successful bind result; read once on back.
     */
    private boolean phoneChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_user_profile_phone;
    }

    @Override
    protected void initViews() {
        refreshPhoneText();
    }

    @Override
    public void onBackPressed() {
        if (phoneChanged) {
            // With no change no result is set, so the caller gets the default RESULT_CANCELED and
            // skips its refresh.
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Click(R.id.tv_update)
    void onUpdateClick() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", getBoundMobile());
        RedirectUtils.goActivityForResult(this, UserProfilePhoneVerifyOperationActivity_.class, bundle, REQUEST_VERIFY_PHONE);
    }

    @OnActivityResult(REQUEST_VERIFY_PHONE)
    void onVerifyPhoneResult(int resultcode, Intent intent) {
        if (resultcode == Activity.RESULT_OK) {
            // The verify screen's result extras are forwarded unchanged as the bind screen's input
            // bundle.
            Bundle bundle = intent.getExtras();
            RedirectUtils.goActivityForResult(this, UserProfilePhoneBindOperationActivity_.class, bundle, REQUEST_BIND_PHONE);
        }
    }

    @OnActivityResult(REQUEST_BIND_PHONE)
    void onBindPhoneResult(int resultcode, Intent intent) {
        if (resultcode == Activity.RESULT_OK) {
            // The displayed number is reread from the session, not from the bind result's Intent.
            refreshPhoneText();
            showToast(R.string.msg_update_phone_success);
            phoneChanged = true;
        }
    }

    private void refreshPhoneText() {
        // phoneText must already be bound by the generated onViewChanged when this runs.
        phoneText.setText(AppHelper.maskPhoneNumber(getBoundMobile()));
    }

    private String getBoundMobile() {
        UserSession session = ServiceLocator.getInstance().get(UserSession.class);
        return session.getUserInfo().getMobile();
    }
}
