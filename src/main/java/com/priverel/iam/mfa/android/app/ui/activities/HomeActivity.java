/*
 * Main screen after login: it hosts the tab pages and, on each resume, checks in the background
 * for an app update and for a missing mobile number. onCreate reports the login success to
 * AppHelper. initViews builds the tab pager and syncs the voice method when a logged-in session
 * exists. onResume starts both checks unless a download dialog is showing. Optional-update and
 * phone-binding prompts are spaced out by timestamps kept in CacheManager preferences, and an
 * EventBus event switches the verify-center tab icon to a version with a dot.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.bean.EnabledFlag;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.RxDialogDownload;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.model.UserDetail;
import com.priverel.iam.mfa.android.app.model.VersionInfo;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.version.GuideStatus;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.fragments.HomeFragment;
import com.priverel.iam.mfa.android.app.ui.fragments.MeFragment;
import com.priverel.iam.mfa.android.app.ui.fragments.VerifyCenterFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面.
 */
@EActivity
public class HomeActivity extends BaseActivity {

    /**
     * 最后一次丢失绑定手机提示时间.
     */
    public static final String KEY_LOSS_BIND_PHONE_TIME = "KEY_LAST_LOSS_BIND_PHONE_TIME";

    /**
     * Request code for the phone-binding screen; HomeActivity_.onActivityResult matches the
     * literal 1 against it, so the two must change together.
     */
    private static final int REQUEST_BIND_PHONE = 1;

    /**
     * Preferences key holding the millisecond time an optional update prompt was last shown; only
     * showOptionalUpdate reads and writes it.
     */
    private static final String LAST_UPDATE_TIME_KEY = "KEY_LAST_UPDATE_TIME";

    /**
     * Assigned in HomeActivity_.onViewChanged when the layout is set, so it is null before
     * setContentView.
     */
    @ViewById(R.id.tabmain_viewPager)
    SViewPager viewPager;
    @ViewById(R.id.tabmain_indicator)
    FixedIndicatorView indicatorView;

    /**
     * Changed only by onNewIntent or the setter; true when the latest intent with extras carried
     * isFromNotification.
     */
    private boolean fromNotification;
    IndicatorViewPager indicatorViewPager;
    /**
     * The tab-1 TextView captured by TabAdapter.getViewForTab so onStrongVerifyItemEvent can
     * change its icon; null until that tab view is built.
     */
    private TextView verifyCenterTab;

    /**
     * Looked up in initViews; it may be null if the locator has no UserSession, which is why the
     * login check tests it first.
     */
    private UserSession accountService;
    private GuideStatus versionService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.onLoginSuccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning early while the download dialog is up keeps a new update check or binding
        // prompt from opening over a download in progress when the user comes back.
        if (dialog != null && dialog.isShowing()) {
            if (dialog instanceof RxDialogDownload) {
                return;
            }
        }

        // Both checks run on every resume; repeated prompts are held back later, in
        // showOptionalUpdate and handleUserDetail.
        checkAppVersion();
        checkBindPhone();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getBoolean yields false when the key is absent, so extras without the flag clear
        // fromNotification, while an intent with no extras leaves it unchanged.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            fromNotification = bundle.getBoolean("isFromNotification");
            if (fromNotification) {
                // Page 1 is the VerifyCenterFragment; it is selected without the slide animation.
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 退到后台，而不是销毁
        HardwareUtils.goHome(this);
    }

    @Override
    protected void initViews() {
        initTabs();
        accountService = ServiceLocator.getInstance().get(UserSession.class);
        // The sync needs the user id from the session, so it runs only when a session exists and
        // is logged in.
        if (accountService != null && accountService.isLoggedIn()) {
            syncVoiceState();
        }
    }

    private void syncVoiceState() {
        // Sends the current user's id with MfaMethod.VOICE, and null as the last argument, to
        // MfaClient.synchronize.
        MfaClient.synchronize(this, accountService.getUserInfo().getUserId(), MfaMethod.VOICE, null);
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    /**
     * 检测版本信息
     */
    private void checkAppVersion() {
        new AsyncExecutor().execute(new AsyncCallBack<VersionInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public VersionInfo onExecute() throws Exception {
                // onFail below is empty, so a failed version lookup simply shows nothing.
                return fetchVersionInfo();
            }

            @Override
            public void onSuccess(VersionInfo result) {
                handleVersion(result);
            }

            @Override
            public void onFail(Exception exception) {

            }

            public void handleVersion(VersionInfo result) {
                // A null result means there is no version info, and no prompt is shown.
                if (result != null) {
                    handleVersionInfo(result);
                }
            }

            public VersionInfo fetchVersionInfo() throws Exception {
                return ServiceLocator.getInstance().get(GuideStatus.class).fetchLatestVersion();
            }
        });
    }

    /**
     * 处理版本信息.
     *
     * @param versionInfo 版本信息.
     */
    private void handleVersionInfo(VersionInfo versionInfo) {
        // Mandatory updates bypass the three-day spacing and prompt on every resume that finds
        // one.
        if (versionInfo.isMandatoryUpdate()) {
            AppHelper.checkUpdate(this, versionInfo);
        } else {
            showOptionalUpdate(versionInfo);
        }
    }

    /**
     * 非强制更新为三天一提示.
     */
    private void showOptionalUpdate(VersionInfo versionInfo) {
        long nowTime = System.currentTimeMillis();
        long lastUpdateTime = CacheManager.getInstance().getLong(LAST_UPDATE_TIME_KEY, CacheManager.TYPE_PREFERENCES);
        // Elapsed time in whole days, truncated: 71 hours gives 2 and no prompt, while 72 hours
        // gives 3 and the prompt is shown.
        int diff = (int) ((nowTime - lastUpdateTime) / (1000 * 60 * 60 * 24));
        if (diff >= 3) {
            AppHelper.checkUpdate(this, versionInfo);
            // The time is saved only when a prompt is shown, so the three days count from the last
            // prompt, not from the last check.
            CacheManager.getInstance().putLong(LAST_UPDATE_TIME_KEY, nowTime, CacheManager.TYPE_PREFERENCES);
        }
    }

    private void checkBindPhone() {
        new AsyncExecutor().execute(new AsyncCallBack<UserDetail>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public UserDetail onExecute() throws Exception {
                return fetchUserDetail();
            }

            @Override
            public void onSuccess(UserDetail result) {
                handleUserDetail(result);
            }

            @Override
            public void onFail(Exception exception) {

            }

            public void handleUserDetail(UserDetail userDetail) {
                // TextUtils.isEmpty treats both a null and an empty mobile as unbound; a null
                // detail is ignored.
                if (userDetail != null && TextUtils.isEmpty(userDetail.getMobile())) {
                    long nowTime = System.currentTimeMillis();
                    long lastUpdateTime = CacheManager.getInstance().getLong(KEY_LOSS_BIND_PHONE_TIME, CacheManager.TYPE_PREFERENCES);
                    // Same truncated day count as showOptionalUpdate, with a five-day gap: 119
                    // hours gives 4 and no prompt, while 120 hours gives 5.
                    int diff = (int) ((nowTime - lastUpdateTime) / (1000 * 60 * 60 * 24));
                    if (diff >= 5) {
                        // The Task given here opens the binding screen with its back button
                        // visible and expects a result under REQUEST_BIND_PHONE, which
                        // onBindPhoneResult handles.
                        Dialog bindPhoneDialog = DialogHelper.getInstance().createSureCancelDialog(HomeActivity.this, R.string.label_warn, AppHelper.getStringResource(R.string.msg_bind_content), Gravity.CENTER, false, new Task() {
                            @Override
                            public void execute() {
                                Bundle data = new Bundle();
                                data.putBoolean("back_btn_visible", true);
                                RedirectUtils.goActivityForResult(HomeActivity.this, UserProfilePhoneBindOperationActivity_.class, data, REQUEST_BIND_PHONE);
                            }
                        });
                        showDialog(bindPhoneDialog);
                        // Saved as soon as the dialog is shown, whatever the user chooses, so
                        // declining also silences the prompt for five days.
                        CacheManager.getInstance().putLong(KEY_LOSS_BIND_PHONE_TIME, nowTime, CacheManager.TYPE_PREFERENCES);
                    }
                }
            }

            public UserDetail fetchUserDetail() throws Exception {
                return ServiceLocator.getInstance().get(UserSession.class).getUserDetail();
            }
        });
    }

    @OnActivityResult(REQUEST_BIND_PHONE)
    void onBindPhoneResult(int resultCode, Intent data) {
        // Only RESULT_OK shows the success toast; any other result code is silent.
        if (resultCode == RESULT_OK) {
            showToast(R.string.msg_bind_phone_success);
        }
    }

    /**
     * Runs on the main thread because it changes a tab view; it relies on verifyCenterTab having
     * been captured by the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStrongVerifyItemEvent(EnabledFlag flag) {
        // Enabled shows the dotted icon selector, disabled restores the plain one.
        if (flag.isEnabled()) {
            verifyCenterTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_verifycenter_dot, 0, 0);
        } else {
            verifyCenterTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_tab_verifycenter, 0, 0);
        }
    }

    private void initTabs() {
        // Tab titles use tab_text_color when selected and tab_text_color_unsel otherwise.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.tab_text_color), getResources().getColor(R.color.tab_text_color_unsel)));

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setAdapter(new TabAdapter(this, getSupportFragmentManager()));

        // Swiping is turned off, so pages change only through the indicator tabs or code such as
        // onNewIntent.
        viewPager.setCanScroll(false);
        // Keeps up to three pages on each side of the current one alive, so tab fragments aren't
        // destroyed and recreated on each switch.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.home_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_home;
    }

    /**
     * Gives one tab view and one fragment per entry of the tab_items string array, taking each
     * icon from tabIcons at the same position.
     */
    class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] tabTitles = null;
        private int[] tabIcons = null;
        private LayoutInflater inflater;

        public TabAdapter(Context context, FragmentManager fm) {
            super(fm);
            inflater = LayoutInflater.from(getApplicationContext());
            this.tabTitles = context.getResources().getStringArray(
                    R.array.tab_items);
            // The icon order must match tab_items and getFragmentForPage: home, verify center, me.
            tabIcons = new int[]{R.drawable.selector_tab_home, R.drawable.selector_tab_verifycenter
                    , R.drawable.selector_tab_my};
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses a recycled tab view when one is given; the root is cast to TextView below, so
            // act_home_tab_main must be a lone TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.act_home_tab_main, container, false);
            }

            TextView txt = (TextView) convertView;
            if (position == 1) {
                // Kept so the EventBus handler can later swap this tab's icon.
                verifyCenterTab = txt;
            }
            txt.setText(tabTitles[position]);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment = null;
            // Position 0 is home and 1 is verify center; every other position gets a MeFragment.
            if (position == 0) {
                fragment = new HomeFragment();
            } else if (position == 1) {
                fragment = new VerifyCenterFragment();
            } else {
                fragment = new MeFragment();
            }
            return fragment;
        }

    }
}
