/*
 * Enrolls a voiceprint for accountId. After RECORD_AUDIO is granted, it resets the voiceprint SDK,
 * deletes any existing voiceprint, and then loads the text the user must speak, either from the
 * SDK's cached value or by initializing and fetching passwords. Recording is press-and-hold on the
 * record button: pressing initializes the SDK and starts enrollment, releasing stops it. The
 * shared enrollCallback turns SDK progress into the step image and speak text, and ends with
 * onAuthSuccess or an error path.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.Manifest;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintCallback;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintError;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintManager;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EActivity
public class VoicePrintEnrollActivity extends BaseAuthEnrollActivity {

    @ViewById(R.id.tv_speakstr)
    TextView speakTextView;

    @ViewById(R.id.iv_indicator)
    ImageView indicatorImage;

    @ViewById(R.id.btn)
    ImageView recordButton;

    /**
     * One callback serves both password loading and recording, so onStep and onFail behave the
     * same in both phases.
     */
    private VoicePrintCallback enrollCallback = new VoicePrintCallback() {
        @Override
        public void onStep(int step, String speakText) {
            dismissDialog();

            String packageName = getPackageName();
            // For example, step 3 looks up the drawable "ic_voice_record_step_3" in this package.
            // getIdentifier returns 0 when no drawable has that name.
            String imageName = "ic_voice_record_step_" + step;
            // get image resources id by step.
            int imageId = getResources().getIdentifier(imageName, "drawable", packageName);
            indicatorImage.setImageResource(imageId);
            speakTextView.setText(speakText);
        }

        @Override
        public void onStepFail(VoicePrintError error) {
            // A failed step only reports the error. The progress dialog is left as is, and
            // enrollment may continue.
            ErrorHandler.handleSdkError(error);
        }

        @Override
        public void onSuccess() {
            onAuthSuccess();
        }

        @Override
        public void onFail(VoicePrintError error) {
            dismissDialog();
            // The prefix test matches any code starting with these characters. Matching codes go
            // to onAuthError; every other code goes to handleSdkError.
            if (error.getCode().startsWith("CLIENT-VOICEPRINT-ERROR-1")) {
                onAuthError(error);
            } else {
                ErrorHandler.handleSdkError(error);
            }
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        // Recording setup starts only from onPermissionGranted, so nothing is loaded until the
        // permission is granted.
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO},
                R.string.label_voice_permission_message,
                R.string.label_voice_permission_message);
    }

    @Override
    protected void onPermissionGranted() {
        resetVoicePrint();
    }

    @Override
    public MfaMethod getMfaMethod() {
        return MfaMethod.VOICE;
    }

    @Touch(R.id.btn)
    void onRecordTouch(MotionEvent event) {
        switch (event.getAction()) {
            // Each press initializes the SDK again before startWork with SST_ENROLL. An init
            // failure is reported as FAIL_ENROLL through the shared callback, which dismisses the
            // dialog.
            case MotionEvent.ACTION_DOWN:
                recordButton.setImageResource(R.drawable.ic_voice_record_pressed);
                VoicePrintManager.getInstance().init(this, new VoicePrintCallback() {
                    @Override
                    public void onSuccess() {
                        VoicePrintManager.getInstance().startWork(
                                VoicePrintEnrollActivity.this,
                                accountId,
                                VoicePrintManager.SST_ENROLL,
                                enrollCallback);
                    }

                    @Override
                    public void onFail(VoicePrintError error) {
                        enrollCallback.onFail(VoicePrintError.FAIL_ENROLL);
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
            // Release and cancel are handled alike: both restore the normal image and stop
            // recording.
            case MotionEvent.ACTION_CANCEL:
                recordButton.setImageResource(R.drawable.ic_voice_record_normal);
                VoicePrintManager.getInstance().stopWork();
                break;
            default:
                break;
        }

    }

    private void resetVoicePrint() {
        // Local SDK state is reset before the server-side delete, and the loading dialog stays up
        // until loadSpeakText or a callback dismisses it.
        VoicePrintManager.getInstance().reset();
        showLoading();
        VoicePrintManager.getInstance().delete(this, accountId, new VoicePrintCallback() {
            @Override
            public void onSuccess() {
                loadSpeakText();
            }

            @Override
            public void onFail(VoicePrintError error) {
                // A failed delete is not fatal. Both outcomes move on to loading the speak text.
                loadSpeakText();
            }
        });
    }

    private void loadSpeakText() {
        final String speakText = VoicePrintManager.getInstance().getSpeakText();
        // Cached text lets the screen skip initialization: it shows step 0 and closes the loading
        // dialog at once.
        if (!TextUtils.isEmpty(speakText)) {
            indicatorImage.setImageResource(R.drawable.ic_voice_record_step_0);
            speakTextView.setText(speakText);
            dismissDialog();
        } else {
            VoicePrintManager.getInstance().init(this, new VoicePrintCallback() {
                @Override
                public void onSuccess() {
                    // Passwords arrive through enrollCallback.onStep, which dismisses the dialog
                    // and sets the step image and text.
                    VoicePrintManager.getInstance().initPasswords(enrollCallback);
                }

                @Override
                public void onFail(VoicePrintError error) {
                    // An init failure is reported as FAIL_GETPASSWORD, and onFail dismisses the
                    // loading dialog.
                    enrollCallback.onFail(VoicePrintError.FAIL_GETPASSWORD);
                }
            });
        }
    }

    @Override
    protected void showLoading() {
        // Overridden so the loading dialog carries the voice-password message.
        showProgress(getString(R.string.msg_get_voice_pwd), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_voiceprint_enroll;
    }

}
