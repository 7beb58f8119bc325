/*
 * The home tab embeds an OtpFragment, shows a dot while push messages are pending, and starts QR
 * scanning. It registers with EventBus in onCreate and unregisters in onDetach. PushMessageHolder
 * events switch the dot on the main thread, and onTabShown checks AppHelper each time the tab
 * appears. A scan comes back to onActivityResult: a success turns the scanned value into a QRCODE
 * MfaRecord pushed through MfaHelper, and a first-user result shows the scanner's error text.
 */
package com.priverel.iam.mfa.android.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.utils.FragmentUtils;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.bean.PushMessageHolder;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.MfaHelper;
import com.priverel.iam.mfa.android.app.model.UserInfo;
import com.priverel.iam.mfa.android.app.ui.activities.PushMessageListActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.ScanActivity_;

import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class HomeFragment extends TabBaseFragment {

    /**
     * Request code that routes the scanner's result back to onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 100;
    private Button qrcodeButton;
    private ImageView messageIcon;
    private View newMessageIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home;
    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        applyStatusBar();
        initOtpFragment();
        // bindListeners uses qrcodeButton and messageIcon, which only initToolbarViews assigns, so
        // those views must be found before this runs.
        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onTabShown() {
        // control new message indicator
        if (AppHelper.hasPendingMessages()) {
            setViewVisible(newMessageIndicator, true);
        } else {
            setViewVisible(newMessageIndicator, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessageEvent(PushMessageHolder holder) {
        // Each event carries the current state, so a false hasMessage also hides the dot.
        boolean hasMessage = holder.hasMessage();
        if (hasMessage) {
            setViewVisible(newMessageIndicator, true);
        } else {
            setViewVisible(newMessageIndicator, false);
        }
    }

    @Override
    protected void initToolbarViews() {
        super.initToolbarViews();
        qrcodeButton = rootView.findViewById(R.id.btn_qrcode);
        messageIcon = rootView.findViewById(R.id.iv_message);
        newMessageIndicator = rootView.findViewById(R.id.indicator_message_new);
    }

    @Override
    protected int getTitleRes() {
        return -1;
    }

    @Override
    protected void applyStatusBar() {
        // The status bar color is home_bg only when setStatusBarMode returns true and transparent
        // otherwise; both are passed as color resource ids.
        boolean setOk = HardwareUtils.setStatusBarMode(activity, false);
        int bgColor = setOk ? R.color.home_bg : android.R.color.transparent;
        HardwareUtils.setStatusBarColor(activity, bgColor);
    }

    private void bindListeners() {
        qrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(homeActivity, ScanActivity_.class);
                Bundle bundle = new Bundle();
                // The scanner receives the signed-in user's id under "id", read from the session
                // at click time.
                bundle.putString("id", currentUser().getUserId());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            }
        });

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedirectUtils.goActivity(homeActivity, PushMessageListActivity_.class);
                // The dot is hidden as soon as the message list opens, without waiting for an
                // event.
                setViewVisible(newMessageIndicator, false);
            }
        });
    }

    // 处理二维码扫描结果
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only REQUEST_CODE_SCAN is handled; other request codes fall through the switch and do
        // nothing.
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner's "data" extra becomes the request id of the QRCODE record.
                    final String requestId = data.getStringExtra("data");

                    MfaRecord mfaRecord = new MfaRecord();
                    mfaRecord.setMethod(MfaMethod.QRCODE);
                    mfaRecord.setRequestId(requestId);
                    MfaHelper.pushMfaResult(mfaRecord, new MfaHandler.HandlerCallback() {
                        @Override
                        public void onError(Exception e) {
                            // A failed push is only reported to ErrorHandler; nothing is shown to
                            // the user here.
                            ErrorHandler.reportError("fail to push mfa result", e);
                        }
                    });
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
                    // A RESULT_FIRST_USER result carries the scanner's error text in the
                    // "error_msg" extra, which is shown as a toast.
                    Bundle bundle = data.getExtras();
                    String errorMsg = bundle.getString("error_msg");
                    homeActivity.showToast(errorMsg);
                }
                break;
        }
    }

    // 动态加载fragment
    private void initOtpFragment() {
        OtpFragment otpFragment = new OtpFragment();
        // Each call puts a fresh OtpFragment into fl_otp through the child fragment manager,
        // replacing whatever was there.
        FragmentUtils.replaceFragment(this.getChildFragmentManager(), R.id.fl_otp, otpFragment);
    }

    private UserInfo currentUser() {
        // Read from the session on every call, not cached.
        return ServiceLocator.getInstance().get(UserSession.class).getUserInfo();
    }
}
