/*
 * The "Me" tab shows the account name, display name and avatar initials, and opens the settings
 * screens. fillUserInfo fills the header from AppHelper when the views are set up.
 * UserDetailHolder events overwrite it later on the main thread; the fragment registers with
 * EventBus in onCreate and unregisters in onDetach. Every row sends its click to this fragment's
 * onClick, which switches on the view id to open an activity or, for logoff, a confirmation
 * dialog. onTabShown shows the About dot when the user is logged in and a cached version exists,
 * and opening About clears it.
 */
package com.priverel.iam.mfa.android.app.ui.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.version.GuideStatus;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.core.widget.CircleTextImageView;
import com.priverel.iam.mfa.android.app.core.widget.MaterialRippleLayout;
import com.priverel.iam.mfa.android.app.helper.bean.UserDetailHolder;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.model.UserDetail;
import com.priverel.iam.mfa.android.app.ui.activities.MyLocationActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.SecurityActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.SettingAboutActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.SettingLockTypeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.TrustDeviceListActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.UserProfileActivity_;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends TabBaseFragment implements View.OnClickListener {

    private MaterialRippleLayout lockRipple;
    private MaterialRippleLayout logoffRipple;
    private MaterialRippleLayout locationRipple;
    private MaterialRippleLayout aboutRipple;
    private MaterialRippleLayout deviceRipple;
    private MaterialRippleLayout securityRipple;
    private MaterialRippleLayout accountRipple;

    private View aboutIndicator;

    /**
     * Used only to check whether a cached version exists, which decides the About dot.
     */
    private GuideStatus versionService;
    private TextView accountText;
    private TextView loginNameText;
    private CircleTextImageView logoImage;
    private UserSession userSession;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_me;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDetailEvent(UserDetailHolder userDetailHolder) {
        // A null holder or a null detail leaves the current header text unchanged.
        if (userDetailHolder != null && userDetailHolder.getUserDetail() != null) {
            UserDetail userDetail = userDetailHolder.getUserDetail();
            // The account line takes the username and the login line takes the display name, each
            // inserted into its format string.
            String accountString = String.format(activity.getString(R.string.label_account), userDetail.getUsername());
            String loginString = String.format(getString(R.string.label_login_name), userDetail.getDisplayName());
            accountText.setText(accountString);
            loginNameText.setText(loginString);
            logoImage.setText(AppHelper.getAvatarInitials(userDetail.getDisplayName()));
        }
    }

    @Override
    protected void initViews() {
        // onTabShown checks both of these for null, so it still works if called before they are
        // assigned.
        versionService = ServiceLocator.getInstance().get(GuideStatus.class);
        userSession = ServiceLocator.getInstance().get(UserSession.class);

        super.initViews();
        fillUserInfo();
        // bindClickListeners needs the rows found by initToolbarViews.
        bindClickListeners();
    }

    private void bindClickListeners() {
        // All seven rows share this fragment as their listener; onClick tells them apart by view
        // id.
        accountRipple.setOnClickListener(this);
        locationRipple.setOnClickListener(this);
        lockRipple.setOnClickListener(this);
        logoffRipple.setOnClickListener(this);
        aboutRipple.setOnClickListener(this);
        deviceRipple.setOnClickListener(this);
        securityRipple.setOnClickListener(this);
    }

    @Override
    protected void onTabShown() {
        // The dot is updated only for a logged-in session; with no session its visibility stays as
        // it was.
        if (userSession != null && userSession.isLoggedIn()) {
            // show about indicator
            boolean showIndicator = (versionService != null
                    && versionService.getCachedVersion() != null);
            setViewVisible(aboutIndicator, showIndicator);
        }

        // Runs even when no user is logged in.
        homeActivity.setBackButtonEnabled(false);
    }

    @Override
    protected void initToolbarViews() {
        super.initToolbarViews();
        accountText = rootView.findViewById(R.id.tv_account);
        loginNameText = rootView.findViewById(R.id.tv_username);
        lockRipple = rootView.findViewById(R.id.mp_lock);
        logoffRipple = rootView.findViewById(R.id.mp_logoff);
        locationRipple = rootView.findViewById(R.id.mp_location);
        aboutRipple = rootView.findViewById(R.id.mp_about);
        deviceRipple = rootView.findViewById(R.id.mp_device);
        securityRipple = rootView.findViewById(R.id.mp_security);
        accountRipple = rootView.findViewById(R.id.mp_account);
        aboutIndicator = rootView.findViewById(R.id.tv_indicator_about);
        logoImage = rootView.findViewById(R.id.iv_logo);
    }

    @Override
    protected int getTitleRes() {
        return R.string.tab_me;
    }

    @Override
    protected void applyStatusBar() {
        boolean setOk = HardwareUtils.setStatusBarMode(activity, false);
        // Same fallback as the home tab, but the color is title_bg when setStatusBarMode succeeds.
        int bgColor = setOk ? R.color.title_bg : android.R.color.transparent;
        HardwareUtils.setStatusBarColor(activity, bgColor);
    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.mp_logoff:
                confirmLogoff();
                break;
            case R.id.mp_about:
                openActivity(SettingAboutActivity_.class, -1);
                // Opening About also clears its dot.
                setViewVisible(aboutIndicator, false);
                break;
            case R.id.mp_security:
                openActivity(SecurityActivity_.class, -1);
                break;
            case R.id.mp_account:
                openActivity(UserProfileActivity_.class, -1);
                break;
            case R.id.mp_lock:
                openActivity(SettingLockTypeActivity_.class, -1);
                break;
            case R.id.mp_device:
                openActivity(TrustDeviceListActivity_.class, -1);
                break;
            case R.id.mp_location:
                openActivity(MyLocationActivity_.class, -1);
                break;
        }
    }

    private void confirmLogoff() {
        // Logout happens only inside the Task handed to the dialog; this method itself logs
        // nothing out.
        Dialog dialog = DialogHelper.getInstance().createSureCancelDialog(homeActivity, R.string.label_warn, getString(R.string.msg_logoff),
                Gravity.CENTER, false, new Task() {
                    @Override
                    public void execute() {
                        AppHelper.logoutThen(true);
                    }
                });
        homeActivity.showDialog(dialog);
    }

    /**
     * A null class shows msg_closed as a toast instead of opening anything. A negative request
     * code such as -1 means no result comes back.
     */
    private void openActivity(Class activityClass, int requestCode) {
        if (activityClass == null) {
            homeActivity.showToast(R.string.msg_closed);
        } else {
            Intent intent = new Intent(homeActivity, activityClass);
            startActivityForResult(intent, requestCode);
        }
    }

    private void fillUserInfo() {
        // The account line is always filled from AppHelper.getAccount, even when it is empty.
        String accountString = String.format(getString(R.string.label_account), AppHelper.getAccount());
        accountText.setText(accountString);

        String loginNameString = AppHelper.getDisplayName();
        // With an empty display name, AppHelper.showUserName fills both the name text and the
        // avatar instead.
        if (!TextUtils.isEmpty(loginNameString)) {
            String loginString = String.format(getString(R.string.label_login_name), loginNameString);
            loginNameText.setText(loginString);
            logoImage.setText(AppHelper.getAvatarInitials(loginNameString));
        } else {
            AppHelper.showUserName(loginNameText, logoImage);
        }
    }

}
