/*
 * Lets the signed-in user reset or remove their native password MFA method. Each action waits for
 * ActionDispatcher to succeed before it calls MfaClient. Delete also needs the user to confirm a
 * warning first, and it closes the screen when done. Both actions read the user id from session,
 * which initViews sets.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity
public class PasswordVerifySettingActivity extends BaseActivity {

    /**
     * Looked up from ServiceLocator in initViews; reading it before then throws a
     * NullPointerException.
     */
    private UserSession session;

    @Override
    protected int getLayoutId() {
        return R.layout.act_passwordverify_setting;
    }

    @Override
    protected void initViews() {
        session = ServiceLocator.getInstance().get(UserSession.class);
    }

    @Click(R.id.mp_reset)
    void onResetClicked() {
        // Only onSuccess is overridden, so the password flow starts only when dispatch reports
        // success.
        ActionDispatcher.getInstance().dispatch(new ActionDispatcher.ActionCallback() {
            @Override
            public void onSuccess() {
                modifyPassword();
            }
        });
    }

    @Click(R.id.mp_del)
    void onDeleteClicked() {
        // The warning text is msg_del formatted with label_del; the Task holds the dispatch and
        // delete steps to run after confirmation.
        showWarning(String.format(getString(R.string.msg_del), getString(R.string.label_del)), new Task() {
            @Override
            public void execute() {
                ActionDispatcher.getInstance().dispatch(new ActionDispatcher.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        deletePassword();
                    }
                });
            }
        });
    }

    private void modifyPassword() {
        // Shows a toast on success but keeps the screen open, unlike deletePassword.
        MfaClient.startSimple(this, session.getUserInfo().getUserId(), MfaMethod.NATIVEPASS, null, new MfaHandler() {
            @Override
            public void onSuccess() {
                showToast(R.string.msg_modify_success);
            }
        });
    }

    private void deletePassword() {
        MfaClient.delete(this, currentUserId(), MfaMethod.NATIVEPASS, new MfaHandler() {
            @Override
            public void onSuccess() {
                showToast(R.string.msg_del_success);
                // Leaves the screen once the method has been deleted.
                finish();
            }
        });
    }

    private String currentUserId() {
        return session.getUserInfo().getUserId();
    }

}
