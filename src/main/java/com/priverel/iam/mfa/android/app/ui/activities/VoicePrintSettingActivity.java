/*
 * Voiceprint management screen with three click handlers, for verifying, re-enrolling and deleting
 * the current user's voiceprint through MfaClient with MfaMethod.VOICE. Verify starts the check at
 * once and shows a toast on success. Re-enroll and delete first put up a warning whose Task shows
 * a hold-on message, then goes through ActionDispatcher.dispatch; only its onSuccess moves on to
 * the MfaClient enroll or delete call, which later closes the message with dismissDialog. The user
 * id is read from accountService, which initViews fills, so every handler relies on initViews
 * having run first.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.helper.mfa.Environment;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity
public class VoicePrintSettingActivity extends BaseActivity {
    /**
     * Set in initViews from the ServiceLocator and null until then; currentUserId and the
     * re-enroll flow read the user id through it.
     */
    private UserSession accountService;

    @Override
    protected void initViews() {
        accountService = ServiceLocator.getInstance().get(UserSession.class);
    }

    @Click(R.id.mp_verify)
    void verifyVoice() {
        // Verification runs against Environment.TEST, not against whatever environment MfaClient
        // would otherwise pick.
        VerifyOptions options = new VerifyOptions().setEnvironment(Environment.TEST);
        // Only success is handled here. No progress message is opened for this flow, so there is
        // nothing to dismiss.
        MfaClient.startWithOptions(this, currentUserId(), MfaMethod.VOICE, options, new MfaHandler() {
            @Override
            public void onSuccess() {
                showToast(R.string.msg_verify_success);
            }
        });
    }

    @Click(R.id.mp_reset)
    void enrollVoiceAgain() {
        // All of the work sits in the Task passed to showWarning, so nothing is dispatched until
        // that Task is executed.
        showWarning(getString(R.string.msg_del_voice), new Task() {
            @Override
            public void execute() {
                // The hold-on message opened here is closed by dismissDialog in the enroll
                // handler's onSuccess. onCancel finishes the activity instead.
                showProgress();
                ActionDispatcher.getInstance().dispatch(new ActionDispatcher.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // Passes null options, unlike verifyVoice, which pins the environment. It
                        // reads the user id the same way currentUserId does.
                        MfaClient.startSimple(VoicePrintSettingActivity.this, accountService.getUserInfo().getUserId(), MfaMethod.VOICE, null, new MfaHandler() {
                            @Override
                            public void onSuccess() {
                                dismissDialog();
                                showToast(R.string.msg_enroll_success);
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }


    @Click(R.id.mp_del)
    void deleteVoice() {
        // Fills the msg_del format string with the voiceprint label, so the warning names what
        // will be removed.
        final String message = String.format(getString(R.string.msg_del), getString(R.string.label_voiceprint_del));
        showWarning(message, new Task() {
            @Override
            public void execute() {
                showProgress();
                ActionDispatcher.getInstance().dispatch(new ActionDispatcher.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        removeVoiceprint();
                    }
                });
            }
        });
    }

    /**
     * Runs only after dispatch succeeds. Success closes the progress message, shows a toast and
     * finishes the screen. An error closes the message and shows a toast but leaves the screen
     * open, so the user can try again.
     */
    private void removeVoiceprint() {
        MfaClient.delete(this, currentUserId(), MfaMethod.VOICE, new MfaHandler() {
            @Override
            public void onSuccess() {
                dismissDialog();
                showToast(R.string.msg_del_success);
                finish();
            }

            @Override
            public void onError(SDKError error) {
                dismissDialog();
                showToast(R.string.msg_del_failed);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_voiceprint_setting;
    }

    /**
     * Throws a NullPointerException if called before initViews has set accountService.
     */
    private String currentUserId() {
        return accountService.getUserInfo().getUserId();
    }

    /**
     * The text is shown through showMessage; dismissDialog is what closes it in the MfaHandler
     * callbacks.
     */
    private void showProgress(){
        showMessage(getString(R.string.holdon_));
    }

}
