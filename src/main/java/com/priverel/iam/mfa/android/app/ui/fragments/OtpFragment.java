/*
 * Shows a rotating one-time passcode as six digit images, with a progress bar and a
 * seconds-remaining label for the current period. initViews sizes the bar to the OtpManager period
 * and starts the manager with the session user id and this fragment as listener. The manager then
 * calls back with countdown ticks, new codes or a failure. onDetach stops it, and a foreground
 * event reinitialises the shared OtpManager instance.
 */
package com.priverel.iam.mfa.android.app.ui.fragments;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.AbstractFragment;
import com.priverel.iam.mfa.android.app.helper.bean.AppDisplayForegroundEvent;
import com.priverel.iam.mfa.android.sdk.otp.OtpListener;
import com.priverel.iam.mfa.android.sdk.otp.OtpManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtpFragment extends AbstractFragment implements OtpListener {

  /**
   * Set in initViews. It stays null if the views were never built, which is why onDetach checks
   * it.
   */
  private OtpManager otpManager;
  private TextView timeRemainView;
  private ProgressBar progressBar;
  private String otpCode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration is paired with the unregister in onDetach.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void initViews() {
    otpManager = OtpManager.getInstance();
    timeRemainView = rootView.findViewById(R.id.tv_time_remain);
    progressBar = rootView.findViewById(R.id.pb_otp);
    // The bar's maximum equals the period, so a full bar means the period has run out.
    progressBar.setMax(otpManager.getPeriod());
    requestOtp();
  }

  @Override
  public void onDetach() {
    EventBus.getDefault().unregister(this);
    // Stops the passcode updates, so no callbacks reach the fragment after it is detached.
    if (otpManager != null) {
      otpManager.stop();
    }
    super.onDetach();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAppDisplayForegroundEvent(AppDisplayForegroundEvent event) {
    OtpManager.getInstance().init(activity);
  }

  @Override
  public void onCountdownTick(long timeRemain) {
    // Ticks can arrive after the fragment has left its activity, when getString and the views are
    // no longer usable.
    if (!isAdded()) {
      return;
    }
    int secondRemain = (int) (timeRemain);
    // With a period of 30 and 30 seconds left the progress is 1, and with 1 second left it is 30,
    // which is the maximum.
    progressBar.setProgress(otpManager.getPeriod() - secondRemain + 1);
    timeRemainView.setText(String.format(getString(R.string.label_otp_time_remain), String.valueOf(secondRemain)));
  }

  @Override
  public void onOtpReceived(String otp) {
    // The code is kept in a field because getIconResId reads it digit by digit.
    otpCode = otp;
    updateIcons();
  }

  @Override
  public void onOtpFailed(SDKError error) {
    progressBar.setProgress(0);
    timeRemainView.setText(R.string.label_otp_fail);
  }

  private void requestOtp() {
    UserSession user = ServiceLocator.getInstance().get(UserSession.class);
    String userApiKey = user.getUserInfo().getUserId();
    otpManager.start(activity.getApplicationContext(), userApiKey, this);
  }

  private void updateIcons() {
    // Assumes the layout has views iv_app_0 to iv_app_5 and that the code has at least six
    // characters. A shorter code makes substring throw.
    for (int i = 0; i < 6; i++) {
      int iconId = getResources().getIdentifier("iv_app_" + i, "id", activity.getPackageName());
      ImageView imageView = getView().findViewById(iconId);
      imageView.setImageResource(getIconResId(i));
    }
  }

  private int getIconResId(int pos) {
    // A digit such as 7 resolves to the drawable named ic_otp_7.
    String number = otpCode.substring(pos, pos + 1);
    return getResources().getIdentifier("ic_otp_" + number, "drawable", activity.getPackageName());
  }

  @Override
  protected void restoreState() {
  }

  @Override
  protected int getLayoutId() {
    return R.layout.frg_otp;
  }
}
