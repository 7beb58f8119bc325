/*
 * initViews shows the build's version name and reads the cached update, if any, from the
 * GuideStatus in the ServiceLocator; the update row's handler then branches on that saved value.
 * Clicks on the update, protocol and guide rows are routed through the @Click methods.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.BuildConfig;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.model.VersionInfo;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.version.GuideStatus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于：版本号、已发现的新版本（可升级）、用户协议和引导页。
 */
@EActivity
public class SettingAboutActivity extends BaseActivity {

    @ViewById(R.id.tv_version)
    TextView versionView;

    @ViewById(R.id.tv_update)
    TextView updateView;

    /**
     * Null when no newer version is cached. It is read once in initViews, so a version found later
     * is not seen until the views are set up again.
     */
    private VersionInfo updateInfo;

    @Override
    protected void initViews() {
        versionView.setText(getString(R.string.label_version, BuildConfig.VERSION_NAME));
        updateInfo = ServiceLocator.getInstance().get(GuideStatus.class).getCachedVersion();
        // Uses GONE rather than INVISIBLE, so the row takes no space when there is no update.
        updateView.setVisibility(updateInfo == null ? View.GONE : View.VISIBLE);
    }

    @Click(R.id.mp_update)
    void onUpdateClick() {
        if (updateInfo == null) {
            showToast(R.string.msg_latest_version);
        } else {
            AppHelper.checkUpdate(this, updateInfo);
        }
    }

    @Click(R.id.mp_protocol)
    void onProtocolClick() {
        AppHelper.openUserProtocol(this);
    }

    /**
     * 只浏览引导页（不带flag，不会进入登录）
     */
    @Click(R.id.mp_guide)
    void onGuideClick() {
        RedirectUtils.goActivity(this, GuideActivity_.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting_about;
    }
}
