/*
 * Fills the enrolment labels from MfaClient.hasEnroll for the session user and routes row clicks.
 * initViews and onRestart both re-read the UserSession and refresh labels only when logged in, but
 * only initViews also synchronizes the voice method, and its outcome gates the voice row through
 * voiceSynced. Voice, face and native-password clicks go through openMethodSetting: when the
 * method is not enrolled, verifyAndRun checks the device, runs the ActionDispatcher step and only
 * then starts MFA. The gesture and modify-password rows open their screens directly.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the enrolment state of each MFA method for the logged-in user. A click opens a method's
 * settings directly if it is enrolled; otherwise it starts the method's MFA flow, which enrols it.
 */
@EActivity
public class SecurityActivity extends BaseActivity {

    @ViewById(R.id.tv_state_gesture)
    TextView gestureStateView;

    @ViewById(R.id.ll_finger_container)
    LinearLayout fingerContainer;

    @ViewById(R.id.ll_voice_container)
    LinearLayout voiceContainer;

    @ViewById(R.id.tv_state_finger)
    TextView fingerStateView;

    @ViewById(R.id.tv_state_voice)
    TextView voiceStateView;

    @ViewById(R.id.tv_state_face)
    TextView faceStateView;

    @ViewById(R.id.tv_state_password_verify)
    TextView passwordStateView;

    /**
     * False until a voice synchronize succeeds, so the voice row refuses clicks while the sync is
     * pending or after it has failed.
     */
    private boolean voiceSynced;
    /**
     * Fetched again from ServiceLocator in both initViews and onRestart.
     */
    private UserSession authManager;

    @Override
    protected int getLayoutId() {
        return R.layout.act_security;
    }

    @Override
    protected void initViews() {
        authManager = ServiceLocator.getInstance().get(UserSession.class);
        // Nothing is shown without a logged-in session; the helpers below read
        // authManager.getUserInfo() and assume one.
        if (authManager != null && authManager.isLoggedIn()) {
            refreshStates();
            syncVoiceState();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        authManager = ServiceLocator.getInstance().get(UserSession.class);
        if (authManager != null && authManager.isLoggedIn()) {
            // Restart refreshes labels from local enrolment but does not resync voice, so
            // voiceSynced keeps its earlier value.
            refreshStates();
        }
    }

    @Click(R.id.rl_gesture)
    void onGestureClick() {
        launchActivity(GestureSettingActivity_.class, -1);
    }

    @Click(R.id.rl_finger)
    void onFingerprintClick() {
        // Fingerprint always starts MFA, enrolled or not, without the checkDevice and dispatcher
        // steps of verifyAndRun. Only errors are handled, as a toast of the SDK message.
        startVerification(MfaMethod.FINGERPRINT, new AuthCallback() {
            @Override
            public void onError(SDKError error) {
                SecurityActivity.this.showToast(error.getMsg());
            }
        });
    }

    @Click(R.id.rl_voice)
    void onVoiceClick() {
        if (!voiceSynced) {
            this.showToast(R.string.label_voiceprint_setting_sync_failed);
            return;
        }

        openMethodSetting(MfaMethod.VOICE, new AuthCallback(), VoicePrintSettingActivity_.class);
    }

    @Click(R.id.rl_face)
    void onFaceClick() {
        openMethodSetting(MfaMethod.FACE, new AuthCallback(), FacePrintSettingActivity_.class);
    }

    @Click(R.id.rl_password_verify)
    void onPasswordVerifyClick() {
        openMethodSetting(MfaMethod.NATIVEPASS, new AuthCallback(), PasswordVerifySettingActivity_.class);
    }

    @Click(R.id.rl_modify_password)
    void onModifyPasswordClick() {
        launchActivity(ModifyPasswordActivity_.class, -1);
    }

    private void refreshStates() {
        // 指纹
        if (MfaClient.checkDevice(this, MfaMethod.FINGERPRINT) == null) {
            boolean enabled = isMethodEnabled(MfaMethod.FINGERPRINT);
            showState(enabled, fingerStateView);
        } else {
            fingerContainer.setVisibility(View.GONE);
        }

        // 手势
        boolean enabled = isMethodEnabled(MfaMethod.GESTURE);
        showState(enabled, gestureStateView);

        // 面容
        enabled = isMethodEnabled(MfaMethod.FACE);
        showState(enabled, faceStateView);

        // 原生密码
        enabled = isMethodEnabled(MfaMethod.NATIVEPASS);
        showState(enabled, passwordStateView);

        // 声纹
        enabled = isMethodEnabled(MfaMethod.VOICE);
        showState(enabled, voiceStateView);
    }

    private void showState(boolean enabled, TextView view) {
        // Gesture shows an explicit on or off label. Every other method shows the "set" label when
        // enrolled and null, meaning empty text, when not; for example, a face method that is not
        // enrolled leaves its label blank.
        String text = view == gestureStateView
                ? getString(enabled ? R.string.label_open_yes : R.string.label_open_no)
                : (enabled ? getString(R.string.label_setting_yes) : null);

        view.setText(text);
    }

    private boolean isMethodEnabled(MfaMethod method) {
        // Needs a logged-in session; getUserInfo supplies the user id that the enrolment check is
        // keyed on.
        return MfaClient.hasEnroll(this, authManager.getUserInfo().getUserId(), method);
    }

    private void syncVoiceState() {
        // The loading dialog stays up until a callback runs. Both callbacks dismiss it and redraw
        // the voice label from local enrolment, so a failed sync still shows the last known state.
        showLoading();
        MfaClient.synchronize(this, authManager.getUserInfo().getUserId(), MfaMethod.VOICE, new MfaHandler() {
            @Override
            public void onSuccess() {
                SecurityActivity.this.dismissDialog();
                SecurityActivity.this.voiceSynced = true;
                boolean enabled = isMethodEnabled(MfaMethod.VOICE);
                showState(enabled, voiceStateView);
            }

            @Override
            public void onError(SDKError error) {
                SecurityActivity.this.dismissDialog();
                SecurityActivity.this.voiceSynced = false;
                SecurityActivity.this.showToast(R.string.label_voiceprint_sync_failed);
                boolean enabled = isMethodEnabled(MfaMethod.VOICE);
                showState(enabled, voiceStateView);
            }
        });
    }

    private void verifyAndRun(final MfaMethod method, final MfaHandler handler) {
        // A device error goes straight to the handler and skips both the dispatcher and MFA.
        SDKError error = MfaClient.checkDevice(this, method);
        if (error != null) {
            handler.onError(error);
            return;
        }

        // MFA starts only after the dispatched action reports success; a dispatcher error is
        // forwarded to the same handler.
        ActionDispatcher.getInstance().dispatch(new ActionDispatcher.ActionCallback() {
            @Override
            public void onSuccess() {
                startVerification(method, handler);
            }

            @Override
            public void onError(SDKError error) {
                handler.onError(error);
            }
        });
    }

    private void startVerification(MfaMethod method, final MfaHandler handler) {
        // Starts the MFA flow for the session user's id; its outcome arrives only through the
        // given handler.
        MfaClient.startMfa(this, authManager.getUserInfo().getUserId(), method, null, handler);
    }

    private void openMethodSetting(MfaMethod method, MfaHandler handler, Class actClass) {
        // Enrolled means settings open at once; otherwise the device check and the MFA flow run
        // instead.
        if (isMethodEnabled(method)) {
            launchActivity(actClass, -1);

        } else {
            verifyAndRun(method, handler);
        }
    }

    private void showLoading() {
        showProgress(getString(R.string.holdon_), true);
    }
}
