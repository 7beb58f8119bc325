/*
 * Gesture enrollment screen: after the parent setup, initViews starts GesturePrintManager
 * enrollment for accountId with the results sent to authListener, and onDestroy releases the
 * manager before the parent teardown.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.sdk.gestureprint.GesturePrintManager;

import org.androidannotations.annotations.EActivity;

@EActivity
public class GesturePrintEnrollActivity extends BaseAuthEnrollActivity {
  @Override
  protected int getLayoutId() {
    return R.layout.act_gestureprint_enroll;
  }

  @Override
  protected void initViews() {
    super.initViews();
    // Runs after super.initViews, so the parent setup is done before enrollment starts.
    GesturePrintManager.getInstance().enroll(this, accountId, authListener);
  }

  @Override
  public MfaMethod getMfaMethod() {
    return MfaMethod.GESTURE;
  }

  @Override
  protected void onDestroy() {
    GesturePrintManager.getInstance().destroy(this);
    super.onDestroy();
  }
}
