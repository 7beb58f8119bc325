/*
 * Verifies a phone number handed in through extras. The number is shown masked and locked, the
 * user requests and enters a verify-type SMS code, and the code is checked in the background with
 * UserSession.checkSmsCode. A match or a confirmed skip ends the screen with RESULT_OK, carrying
 * the phone and the code. Skipping is offered only when the supplied number fails PhoneValidator
 * and the back button is hidden.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.PhoneValidator;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.model.params.RequestSmsType;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 手机验证界面
 */
@EActivity
public class UserProfilePhoneVerifyOperationActivity extends UserProfilePhoneOperationActivity {

    /**
     * Link to the lost-phone notice, made visible every time this screen opens.
     */
    @ViewById(R.id.tv_mobile_lost)
    View lostPhoneView;

    @Override
    RequestSmsType getSmsType() {
        return RequestSmsType.verify;
    }

    @Override
    protected void initViews() {
        if (extras != null) {
            String phone = extras.getString("phone");
            // This is read here as well as in super.initViews because the skip decision below
            // needs it first. Both reads use the same default, so they agree.
            backButtonVisible = extras.getBoolean("back_btn_visible", true);
            // With no phone extra, the skip button keeps its layout visibility and the phone field
            // stays editable.
            if (!TextUtils.isEmpty(phone)) {
                // if phone is not valid and back button invisible,
                // show skip button and let the user skip.
                if (!PhoneValidator.isMobileNumber(phone) && (!backButtonVisible)) {
                    // Example: phone "12ab" fails isMobileNumber, so with back_btn_visible=false
                    // the skip button appears with this warning. With a valid number, or with the
                    // back button visible, the skip button is hidden.
                    warnMessage = AppHelper.getStringResource(R.string.msg_verify_skip_content);
                    skipButton.setText(R.string.msg_verify_skip);
                    skipButton.setVisibility(View.VISIBLE);
                } else {
                    skipButton.setVisibility(View.GONE);
                }

                // The field shows the masked form while the tag keeps the raw number. Disabling
                // the field stops the user from changing which number is verified.
                phoneInput.setText(AppHelper.maskPhoneNumber(phone));
                phoneInput.setTag(phone);
                phoneInput.setEnabled(false);
            }
        }
        lostPhoneView.setVisibility(View.VISIBLE);
        // super.initViews runs last, so PhoneHelper is bound to the phone input after it has been
        // prefilled and disabled.
        super.initViews();
    }

    @Click(R.id.tv_mobile_lost)
    void onLostPhoneClick() {
        // Shows an informational dialog only; no state changes.
        showDialog(DialogHelper.getInstance().createSureDialog(this, R.string.title_sms_phone_lost, getString(R.string.msg_sms_phone_lost), Gravity.CENTER, false));
    }

    @Override
    void onConcernClick() {
        AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<Boolean>() {
            @Override
            public void onPreExecute() {
                // The progress message appears before the request, and both the success and the
                // failure paths dismiss it.
                showMessageRes(R.string.holdon_);
            }

            @Override
            public Boolean onExecute() throws Exception {
                return verifySms();
            }

            @Override
            public void onSuccess(Boolean success) {
                handleVerifyResult(success);
            }

            @Override
            public void onFail(Exception e) {
                dismissDialog();
                ErrorHandler.reportError("fail to verify user phone", e);
            }

            public Boolean verifySms() throws Exception {
                // boolean_trust defaults to false when extras are null or the key is absent. It is
                // passed as the third argument of checkSmsCode.
                boolean trustMFABindOperation = (extras == null) ? false
                        : extras.getBoolean("boolean_trust");
                return getPhoneService().checkSmsCode(phoneHelper.getPhone(),
                        phoneHelper.getCode(), trustMFABindOperation);
            }

            public void handleVerifyResult(Boolean success) {
                dismissDialog();
                // Only a true result ends the screen. A false result shows a toast and leaves the
                // screen open for another attempt.
                if (success) {
                    returnResult();
                } else {
                    showToast(R.string.msg_sms_code_not_match);
                }
            }
        });
    }

    private void returnResult() {
        // The result bundle puts the phone under "phone" and the SMS code under "data".
        Bundle data = new Bundle();
        data.putString("phone", phoneHelper.getPhone());
        data.putString("data", phoneHelper.getCode());
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    void onSkipConfirmed() {
        // A confirmed skip returns the same RESULT_OK result as a successful check, with whatever
        // phone and code PhoneHelper reports at that moment.
        returnResult();
    }
}
