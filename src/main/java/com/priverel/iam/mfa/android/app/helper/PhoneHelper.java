/*
 * bind stores the views and callback, attaches one text watcher and the send click, and must run
 * before the other methods, which read those views. Every text change runs updateState. A send
 * click runs sendSms, which starts a one-minute countdown and then calls onSendSms inside an async
 * task. The countDownTimer field is the resend lock: while it is set, the link stays disabled and
 * sendSms returns early. release stops the countdown and clears the callback, after which
 * updateState does nothing and a pending send skips onSendSms.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.content.Context;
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

import org.androidannotations.annotations.EBean;

/**
 * Phone number and SMS code inputs of the phone bind and verify screens. The send link works for a
 * valid number and then waits a minute before the next send; the confirm button is enabled once
 * the number is valid and a code is entered.
 */
@EBean
public class PhoneHelper {

    private static final long RESEND_INTERVAL = 60 * 1000L;

    private final Context context;
    private EditText phoneInput;
    private EditText smsInput;
    private TextView sendView;
    private CharSequence sendText;
    private Callback callback;
    private CountDownTimer countDownTimer;

    public PhoneHelper(Context context) {
        this.context = context;
    }

    public void bind(RequestSmsType smsType, EditText phoneInput, EditText smsInput, TextView sendView, Callback callback) {
        this.phoneInput = phoneInput;
        this.smsInput = smsInput;
        this.sendView = sendView;
        // Kept so stopCountDown can put the original label back after the countdown text has
        // replaced it.
        this.sendText = sendView.getText();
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
                updateState();
            }
        };
        phoneInput.addTextChangedListener(watcher);
        smsInput.addTextChangedListener(watcher);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
        updateState();
    }

    /**
     * The number to use: the tag when the field shows a masked number, else the text.
     */
    public String getPhone() {
        if (phoneInput.getTag() instanceof String) {
            return (String) phoneInput.getTag();
        }
        return phoneInput.getText().toString().trim();
    }

    public String getCode() {
        return smsInput.getText().toString().trim();
    }

    public void release() {
        stopCountDown();
        callback = null;
    }

    private void updateState() {
        // Does nothing after release, even though the text watcher stays attached to both fields.
        if (callback == null) return;
        boolean validPhone = PhoneValidator.isMobileNumber(getPhone());
        // The link also needs no running countdown. The confirm state trims the code, so a code
        // made only of spaces keeps the button disabled.
        sendView.setEnabled(validPhone && countDownTimer == null);
        callback.onEnabledChanged(validPhone && !TextUtils.isEmpty(getCode()));
    }

    private void sendSms() {
        final String phone = getPhone();
        if (!PhoneValidator.isMobileNumber(phone) || countDownTimer != null) return;
        // The countdown starts before the request, so a second tap during the send is rejected by
        // the check above.
        startCountDown();
        new AsyncExecutor().execute(new AsyncCallBack<Void>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Void onExecute() throws Exception {
                // Read once, so a release between the null check and the call cannot leave a null
                // reference.
                Callback current = callback;
                if (current != null) current.onSendSms(phone);
                return null;
            }

            @Override
            public void onFail(Exception error) {
                // A failed send may be tried again at once.
                stopCountDown();
                updateState();
                ErrorHandler.reportError("fail to send sms code", error);
            }

            @Override
            public void onSuccess(Void data) {
            }
        });
    }

    private void startCountDown() {
        countDownTimer = new CountDownTimer(RESEND_INTERVAL, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,001 ms left shows 60, 58,000 shows 58, and 1 ms
                // shows 1.
                sendView.setText(context.getString(R.string.label_sms_resend, String.valueOf((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Clears the lock and restores the label; updateState then re-enables the link if
                // the number is still valid.
                stopCountDown();
                updateState();
            }
        };
        sendView.setEnabled(false);
        countDownTimer.start();
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Guarded because release can run before bind has stored the view.
        if (sendView != null) sendView.setText(sendText);
    }

    public interface Callback {
        void onEnabledChanged(boolean enabled);

        void onSendSms(String phone);
    }
}
