/*
 * Settings screen for the face factor: its buttons verify the factor, enroll it again or delete it
 * for the signed-in user. Reset and delete make their MFA call only from the onSuccess of
 * ActionDispatcher.dispatch, and delete first shows a warning whose Task starts that dispatch.
 * Every call takes the user id from the UserSession looked up in initViews, so the click handlers
 * depend on initViews having run.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.Environment;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity
public class FacePrintSettingActivity extends BaseActivity {

  private UserSession userService;

  @Override
  protected int getLayoutId() {
    return R.layout.act_faceprint_setting;
  }


  @Override
  protected void initViews() {
    // Cached for currentUserId; all three actions read the user id through it.
    userService = ServiceLocator.getInstance().get(UserSession.class);
  }

  @Click(R.id.mp_verify)
  void onVerifyClicked() {
    // Only verification passes options, selecting Environment.TEST. Reset and delete use entry
    // points without options.
    VerifyOptions options = new VerifyOptions().setEnvironment(Environment.TEST);

    MfaClient.startWithOptions(this, currentUserId(), MfaMethod.FACE, options, new MfaHandler() {
      @Override
      public void onSuccess() {
        showToast(R.string.msg_verify_success);
      }
    });
  }

  @Click(R.id.mp_reset)
  void onResetClicked() {
    // Re-enrollment starts only when the dispatcher reports success.
    ActionDispatcher.getInstance().dispatch(new ActionDispatcher.ActionCallback() {
      @Override
      public void onSuccess() {
        enrollFace();
      }
    });
  }

  @Click(R.id.mp_del)
  void onDeleteClicked() {
    // The warning text is msg_del formatted with the label_faceprint_del string; nothing is
    // dispatched unless showWarning runs the Task.
    showWarning(String.format(getString(R.string.msg_del), getString(R.string.label_faceprint_del)), new Task() {
      @Override
      public void execute() {
        ActionDispatcher.getInstance().dispatch(new ActionDispatcher.ActionCallback() {
          @Override
          public void onSuccess() {
            removeFace();
          }
        });
      }
    });
  }

  private void enrollFace() {
    MfaClient.startSimple(this, currentUserId(), MfaMethod.FACE, null, new MfaHandler() {
      @Override
      public void onSuccess() {
        showToast(R.string.msg_enroll_success);
      }
    });
  }

  private void removeFace() {
    MfaClient.delete(this, currentUserId(), MfaMethod.FACE, new MfaHandler() {
      @Override
      public void onSuccess() {
        showToast(R.string.msg_del_success);
        // The screen closes only after a successful delete; on any other outcome it stays open.
        finish();
      }
    });
  }

  private String currentUserId() {
    return userService.getUserInfo().getUserId();
  }

}
