package com.priverel.iam.mfa.android.app.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.model.params.RequestSmsType;

/**
 * 手机号加短信验证码的输入：手机号有效且填了验证码时可提交；“发送验证码”发出短信后倒计时60秒才能再发。
 */
public class PhoneHelper {

    public interface Callback {
        void onEnabledChanged(boolean enabled);

        /**
         * 在后台线程中调用
         */
        void onSendSms(String phone) throws Exception;
    }

    private static final long COUNTDOWN_MS = 60_000L;

    private final Activity activity;
    private EditText phoneInput;
    private EditText smsInput;
    private TextView smsRequestText;
    private Callback callback;
    private CountDownTimer countDownTimer;

    PhoneHelper(Activity activity) {
        this.activity = activity;
    }

    public void bind(RequestSmsType type, EditText phoneInput, EditText smsInput, TextView smsRequestText, Callback callback) {
        this.phoneInput = phoneInput;
        this.smsInput = smsInput;
        this.smsRequestText = smsRequestText;
        this.callback = callback;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PhoneHelper.this.callback.onEnabledChanged(isPhoneValid() && !TextUtils.isEmpty(getCode()));
            }
        };
        phoneInput.addTextChangedListener(watcher);
        smsInput.addTextChangedListener(watcher);
        smsRequestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSms();
            }
        });
    }

    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    public String getCode() {
        return smsInput.getText().toString().trim();
    }

    /**
     * @return 输入的短信验证码
     */
    public String getData() {
        return getCode();
    }

    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private boolean isPhoneValid() {
        return PhoneValidator.isMobileNumber(AppHelper.stripCountryCode(getPhone()));
    }

    private void requestSms() {
        if (!isPhoneValid()) {
            AppHelper.showShortToast(R.string.msg_phone_invalid);
            return;
        }
        final String phone = getPhone();
        startCountdown();
        new AsyncExecutor().execute(new AsyncCallBack<Void>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Void onExecute() throws Exception {
                callback.onSendSms(phone);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFail(Exception e) {
                release();
                resetRequestText();
                ErrorHandler.reportError("fail to send sms code", e);
            }
        });
    }

    private void startCountdown() {
        release();
        smsRequestText.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                smsRequestText.setText(activity.getString(R.string.label_sms_countdown, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                resetRequestText();
            }
        }.start();
    }

    private void resetRequestText() {
        smsRequestText.setEnabled(true);
        smsRequestText.setText(R.string.label_sms_request);
    }
}
