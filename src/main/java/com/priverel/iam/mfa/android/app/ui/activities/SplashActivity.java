/*
 * Launch screen that asks for storage, phone state and location permissions, makes sure the SDK is
 * initialised, and then moves on to GuideActivity_. After the grant, routeNext opens the guide at
 * once when the application is ready and the cache has a context. Otherwise it initialises the SDK
 * on a background thread and opens the guide one second after success. A failure is reported,
 * shown as a toast, and ends the splash together with a failed login result.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.LoginManager;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @des: 启动页
 */
@EActivity
public class SplashActivity extends BaseActivity {

    /**
     * 图标
     */
    @ViewById(R.id.iv)
    ImageView logoView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不是任务栈根时直接关闭
        if (!isTaskRoot()) {
            this.finish();
            return;
        }
    }

    @Override
    protected void initViews() {
        // 沉浸显示
        int statusColor = HardwareUtils.setStatusBarMode(this, true) ? android.R.color.transparent : R.color.home_bg;
        // statusColor is transparent only when setStatusBarMode returns true; otherwise the home
        // background colour is used.
        HardwareUtils.setStatusBarColor(this, statusColor);

        // 申请权限
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION"
        };
        requestPermission(permissions, R.string.label_splash_permission_firstmessage, R.string.label_splash_permission_alwaysmessage);
    }

    @Override
    protected void onPermissionGranted() {
        routeNext();
    }

    private void routeNext() {
        if (TechApplication.getInstance().isReady && CacheManager.getInstance().hasContext()) {
            // 已就绪并且有缓存，直接跳转
            openGuide();
        } else {
            // 后台初始化
            initSdkInBackground();
        }
    }

    @Background
    void initSdkInBackground() {
        try {
            // Only a true result from initSdk moves on; a false one schedules nothing here.
            if (AppHelper.initSdk(getApplicationContext())) {
                proceedAfterDelay();
            }
        } catch (Throwable e) {
            onInitFailed(e);
        }
    }

    @UiThread(delay = 1000L)
    void proceedAfterDelay() {
        openGuide();
    }

    @UiThread
    void onInitFailed(Throwable t) {
        ErrorHandler.reportRemoteError("fail to init app", t);

        // 初始化失败，直接关闭
        showToast(R.string.msg_inner_error);
        this.finish();
        // The failed login is reported to LoginManager after the activity has been asked to
        // finish.
        LoginManager.getInstance().onLoginFinished(false);
    }

    private void openGuide() {
        // The guide may be opened one second after initialisation; if the activity was destroyed
        // in the meantime, no new screen is started.
        if (destroyed) return;
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag", true);
        RedirectUtils.goActivity(this, GuideActivity_.class, bundle);
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_splash;
    }

    /**
     * Left empty so the back key does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {
    }
}
