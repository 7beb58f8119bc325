/*
 * Guide screen that either pages through two guide images or skips straight to finishing, which it
 * does when opened with a true "flag" extra and GuideStatus reports no new version. Finishing
 * forwards flagged launches to the username login screen without animation, closes this page and
 * saves the current version.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.view.View;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.widget.GuideGroup;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.version.GuideStatus;

import org.androidannotations.annotations.EActivity;

/**
 * 引导页
 */
@EActivity
public class GuideActivity extends BaseActivity {
    private GuideGroup guideGroup;
    private GuideStatus guideStatus;
    private boolean hasFlag;

    @Override
    public void setContentView(int layoutResID) {
        // When setStatusBarMode returns true, the page color from getBackgroundColor is used;
        // otherwise transparent. Only the layout-id overload does this.
        super.setContentView(layoutResID);
        //初始化设置StatusBar
        HardwareUtils.setStatusBarColor(this,
                HardwareUtils.setStatusBarMode(this, true)
                        ? getBackgroundColor()
                        : android.R.color.transparent);
    }

    @Override
    protected void initViews() {
        guideStatus = ServiceLocator.getInstance().get(GuideStatus.class);
        hasFlag = extras != null
                && extras.getBoolean("flag", false);
        // Example: flag true with no new version finishes at once. Flag false always shows the
        // pages, with the start button hidden.
        if (hasFlag && !guideStatus.hasNewVersion())
            finishGuide();
        else
            showGuidePages();
    }


    private void showGuidePages() {
        guideGroup = findViewById(R.id.gg);
        guideGroup.setButtonVisible(hasFlag);
        guideGroup.setText(getString(R.string.begin_app));
        guideGroup.setAutoNextInterval(5000L);
        guideGroup.setGuideIcons(new int[]{
                R.drawable.ic_guide_0
                , R.drawable.ic_guide_1});
        guideGroup.setOnStartAppClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
    }

    private void finishGuide() {
        if (hasFlag) {
            // hasFlag is true only with non-null extras, so extras exists here. Removing "flag"
            // keeps it out of the bundle passed to login.
            extras.remove("flag");
            RedirectUtils.goActivityByClearTopForUnReCrate(this, LoginWithUserNameActivity_.class, extras);
            overridePendingTransition(0, 0);
        }
        finish();
        // guideStatus is set in initViews, which must run before any path reaches here.
        guideStatus.saveCurrentVersion();
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.txt_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_guide;
    }


}
