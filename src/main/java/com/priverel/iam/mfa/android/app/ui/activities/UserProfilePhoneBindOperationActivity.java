/*
 * Binds a new mobile number to the account. It limits the number field to 11 characters and
 * requests SMS codes of the bind type. On confirm it calls the phone service's bindMobile through
 * AsyncExecutor with a progress dialog, then finishes with RESULT_OK. When the back button is not
 * shown, a skip option appears. Confirming the skip also finishes with RESULT_OK and records the
 * skip time in preferences.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.model.params.RequestSmsType;

import org.androidannotations.annotations.EActivity;

@EActivity
public class UserProfilePhoneBindOperationActivity extends UserProfilePhoneOperationActivity {

    @Override
    protected void initViews() {
        // The filter goes on before super.initViews runs, so input is capped at 11 characters from
        // the start.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        phoneInput.setFilters(filters);
        super.initViews();
        // With the back button shown, skip is hidden. Otherwise skip shows with its label and the
        // warning text the parent presents before onSkipConfirmed.
        if (backButtonVisible) {
            skipButton.setVisibility(View.GONE);
        } else {
            warnMessage = AppHelper.getStringResource(R.string.msg_bind_skip_content);
            skipButton.setText(R.string.msg_bind_skip);
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    RequestSmsType getSmsType() {
        return RequestSmsType.bind;
    }

    @Override
    void onConcernClick() {
        new AsyncExecutor().execute(new AsyncCallBack<Void>() {
            @Override
            public Void onExecute() throws Exception {
                String phone = null;
                String code = null;
                // Without extras, both the previous number and its verification data stay null and
                // are passed to bindMobile as null.
                if (extras != null) {
                    phone = extras.getString("phone");
                    code = extras.getString("data");
                }
                // The new number and code come from phoneHelper. The previous number and its
                // verification data come from the extras under phone and data.
                getPhoneService().bindMobile(phoneHelper.getPhone(), phoneHelper.getCode(), phone, code);
                return null;
            }

            @Override
            public void onPreExecute() {
                // The progress dialog opens before the call and is dismissed on both the success
                // and the failure path.
                showMessageRes(R.string.holdon_);
            }

            @Override
            public void onSuccess(Void result) {
                dismissDialog();
                finishWithResult();
            }

            @Override
            public void onFail(Exception e) {
                dismissDialog();
                // On failure the screen stays open with no result set.
                ErrorHandler.reportError("fail to bind user phone", e);
            }

        });
    }

    private void finishWithResult() {
        Bundle bundle = new Bundle();
        // The result carries the trimmed text of both inputs under account and data.
        bundle.putString("account", phoneInput.getText().toString().trim());
        bundle.putString("data", smsInput.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    void onSkipConfirmed() {
        // Skipping also finishes with RESULT_OK. Since finish only schedules the close, the
        // timestamp below is still written, under KEY_LOSS_BIND_PHONE_TIME as epoch milliseconds.
        finishWithResult();
        CacheManager.getInstance().putLong(HomeActivity.KEY_LOSS_BIND_PHONE_TIME, System.currentTimeMillis(), CacheManager.TYPE_PREFERENCES);
    }
}
