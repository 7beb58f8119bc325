/*
 * Base screen for entering a phone number and an SMS code, shared by the bind and verify flows.
 * After the views are injected, initViews applies the back-navigation extras and hands the inputs
 * to PhoneHelper. PhoneHelper's callback toggles the concern button and asks UserSession to send a
 * code of the subclass's RequestSmsType. Subclasses decide what the concern button and a confirmed
 * skip do. The skip dialog, the background report of a skip and the release of PhoneHelper on
 * destroy live here.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.core.widget.ClearAbleEditText;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.PhoneHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.model.params.RequestSmsType;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Abstract Sms verify & bind activity.
 * 手机绑定或验证界面
 */
@EActivity
public abstract class UserProfilePhoneOperationActivity extends BaseActivity {

    /**
     * These fields are filled by view lookup once the layout is set. initViews dereferences
     * concernButton directly and passes the others to phoneHelper.bind.
     */
    @ViewById(R.id.et_phone)
    EditText phoneInput;
    @ViewById(R.id.et_sms)
    ClearAbleEditText smsInput;

    @ViewById(R.id.tv_sms_request)
    TextView smsRequestText;

    @ViewById(R.id.btn_concern)
    View concernButton;

    @ViewById(R.id.btn_skip)
    Button skipButton;

    @Bean
    PhoneHelper phoneHelper;

    /**
     * if back is enabled.
     * 是否允许返回
     */
    protected boolean backEnabled = true;

    /**
     * if back button is visible.
     * 导航栏后退按钮可见
     */
    protected boolean backButtonVisible = true;

    /**
     * warn message if skip.
     */
    protected String warnMessage = "";

    @Override
    public void onBackPressed() {
        // When backEnabled is false, the system back press does nothing at all.
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        phoneHelper.release();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Both flags default to true when extras are null or a key is absent. For example, extras
        // holding only back_enable=false give a blocked back press but a visible back button.
        if (extras != null) {
            backEnabled = extras.getBoolean("back_enable", true);
            backButtonVisible = extras.getBoolean("back_btn_visible", true);
        }
        setBackButtonEnabled(backButtonVisible);
        // The button stays disabled until PhoneHelper reports through onEnabledChanged that the
        // inputs allow it.
        concernButton.setEnabled(false);
        RequestSmsType smsType = getSmsType();

        phoneHelper.bind(smsType, phoneInput, smsInput, smsRequestText,
                new PhoneHelper.Callback() {
                    @Override
                    public void onEnabledChanged(boolean enabled) {
                        concernButton.setEnabled(enabled);
                    }

                    @Override
                    public void onSendSms(String phone) {
                        // getSmsType() is called again on each send instead of reusing smsType.
                        // The sent type matches the bound one only while getSmsType returns a
                        // constant, as the verify subclass's does.
                        getPhoneService().sendSmsCode(phone, getSmsType());
                    }
                });
    }

    protected UserSession getPhoneService() {
        // The session is looked up in ServiceLocator on every call; it is not cached.
        return ServiceLocator.getInstance().get(UserSession.class);
    }

    @Click(R.id.btn_skip)
    void showSkipDialog() {
        // warnMessage becomes the dialog body, so the body is empty unless a subclass fills it
        // before the dialog opens.
        showDialog(DialogHelper.getInstance()
                .createSureCancelDialog(
                        this,
                        R.string.label_warn,
                        warnMessage,
                        Gravity.CENTER,
                        false,
                        new Task() {
                            @Override
                            public void execute() {
                                // The local skip handling runs first and the server report follows
                                // asynchronously. A failed report does not undo the skip.
                                onSkipConfirmed();
                                reportIgnoreAsync();
                            }
                        }));
    }

    protected void reportIgnoreAsync() {
        // A new executor is created for each report, so repeated skips each send their own
        // request.
        AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<Void>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Void onExecute() throws Exception {
                return requestIgnore();
            }

            @Override
            public void onSuccess(Void aVoid) {
                handleIgnoreResult(aVoid);
            }

            @Override
            public void onFail(Exception e) {
                // A failure goes only to ErrorHandler.reportRemoteError; the call is not retried.
                ErrorHandler.reportRemoteError(
                        "fail to notify user ignore bind or verify phone", e);
            }

            public Void requestIgnore() throws Exception {
                getPhoneService().skipPhoneBind();
                // The result is always null. The call matters only for its effect through
                // skipPhoneBind.
                return null;
            }

            public void handleIgnoreResult(Void result) {
                // no-op
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Every subclass shares this layout, so each @ViewById id used here and in subclasses must
        // exist in it.
        return R.layout.act_user_profile_phone_operation;
    }

    /**
     * Sets the code type both when PhoneHelper is bound and on each SMS send.
     */
    abstract RequestSmsType getSmsType();

    /**
     * concern button click.
     */
    @Click(R.id.btn_concern)
    abstract void onConcernClick();

    /**
     * 当用户跳过时的处理
     */
    abstract void onSkipConfirmed();

}
