/*
 * Voiceprint verification step for MfaMethod.VOICE, built on BaseAuthVerifyActivity. initViews
 * checks that the account has a voiceprint enrolled; if it has none, it reports NOT_ENROLL and
 * returns. Otherwise it asks for the RECORD_AUDIO permission, and once that is granted it shows
 * the number string to speak. Pressing the record button initializes VoicePrintManager and starts
 * verify work, and releasing or cancelling the touch stops it. Every outcome passes through
 * voiceCallback, which sends success to onAuthSuccess and splits failures between authListener and
 * ErrorHandler.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.Manifest;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintCallback;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintError;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintManager;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

/**
 * accountId and authListener come from BaseAuthVerifyActivity.
 */
@EActivity
public class VoicePrintVerifyActivity extends BaseAuthVerifyActivity {

    /**
     * Success goes on to onAuthSuccess. Only NOT_ENROLL is reported to authListener as an auth
     * error. Every other voiceprint error goes to the generic SDK error handler.
     */
    private VoicePrintCallback voiceCallback = new VoicePrintCallback() {
        @Override
        public void onSuccess() {
            onAuthSuccess();
        }

        @Override
        public void onFail(VoicePrintError error) {
            if (isNotEnrolled(error)) {
                authListener.onError(error);
            } else {
                ErrorHandler.handleSdkError(error);
            }
        }
    };

    /**
     * Assigned in onViewChanged of the subclass once the layout is set, and null before that.
     */
    @ViewById(R.id.tv_speakstr)
    TextView speakText;
    @ViewById(R.id.btn)
    ImageView recordButton;

    @Override
    protected void initViews() {
        super.initViews();
        // The early return skips the permission request, so no number is shown and the record
        // button is never readied.
        if (!VoicePrintManager.getInstance().hasEnroll(this, accountId)) {
            voiceCallback.onFail(VoicePrintError.NOT_ENROLL);
            return;
        }
        // The same string resource is passed for both message arguments.
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, R.string.label_voice_permission_message, R.string.label_voice_permission_message);
    }

    @Override
    protected void onPermissionGranted() {
        showVerifyNumber();
    }

    @Touch(R.id.btn)
    void onRecordTouch(MotionEvent event) {
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL match. ACTION_MOVE and every other action
        // fall through and do nothing.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordButton.setImageResource(R.drawable.ic_voice_record_pressed);
                // VoicePrintManager is initialized again on every press. An init failure is
                // reported as FAIL_ENROLL, which isNotEnrolled does not match, so that failure
                // goes to ErrorHandler.
                VoicePrintManager.getInstance().init(this, new VoicePrintCallback() {
                    @Override
                    public void onSuccess() {
                        VoicePrintManager.getInstance().startWork(VoicePrintVerifyActivity.this, accountId, VoicePrintManager.SST_VERIFY, voiceCallback);
                    }

                    @Override
                    public void onFail(VoicePrintError error) {
                        voiceCallback.onFail(VoicePrintError.FAIL_ENROLL);
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordButton.setImageResource(R.drawable.ic_voice_record_normal);
                // Releasing the button stops recording. The verify result then arrives through
                // voiceCallback.
                VoicePrintManager.getInstance().stopWork();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_voiceprint_verify;
    }

    @Override
    public MfaMethod getMfaMethod() {
        return MfaMethod.VOICE;
    }

    /**
     * Reads the number string from VoicePrintManager for the user to speak aloud.
     */
    private void showVerifyNumber() {
        speakText.setText(VoicePrintManager.getInstance().getVerifyNumPwd());
    }

    /**
     * Closes by running the normal back-press path.
     */
    @Override
    protected void closeActivity() {
        onBackPressed();
    }

    /**
     * Compares by reference against a one-entry array. For example, NOT_ENROLL returns true, while
     * FAIL_ENROLL matches nothing and returns false. Adding an error to the array routes it to
     * authListener as well.
     */
    private boolean isNotEnrolled(SDKError error) {
        SDKError[] notEnrolledErrors = new SDKError[]{VoicePrintError.NOT_ENROLL};
        for (SDKError sdkError : notEnrolledErrors) {
            if (error == sdkError) {
                return true;
            }
        }
        return false;
    }

}
