/*
 * On process start, sets up the download helper, crash handling, crash reporting and the speech
 * SDK, in that order. On each switch between foreground and background it posts a matching event
 * on the default EventBus, so subscribers learn of visibility changes without holding a reference
 * to the application.
 */
package com.priverel.iam.mfa.android.app;

import com.iflytek.cloud.SpeechUtility;
import com.priverel.iam.mfa.android.app.core.AbstractApplication;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.CrashHandler;
import com.priverel.iam.mfa.android.app.helper.download.DownloadManager;
import com.priverel.iam.mfa.android.app.helper.bean.AppDisplayBackgroundEvent;
import com.priverel.iam.mfa.android.app.helper.bean.AppDisplayForegroundEvent;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

public class TechApplication extends AbstractApplication {

    @Override
    public void onCreate() {
        // The base class's setup runs first, so it is done before any helper below starts.
        super.onCreate();
        DownloadManager.init(this);
        initCrashHandler();
        // Runs after initCrashHandler, so CrashHandler.init is called before
        // CrashReport.initCrashReport.
        initCrashReport();
        initSpeech();
    }

    private void initSpeech() {
        // The speech SDK is configured from one parameter string: appid= followed by the id read
        // through AppHelper.
        String appId = AppHelper.getIflytekAppId(this);
        SpeechUtility.createUtility(this, "appid=" + appId);
    }

    private void initCrashHandler() {
        // initialize CrashHandler
        CrashHandler.getInstance().init(this);
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(this);
    }

    @Override
    protected void onAppEnterForeground() {
        super.onAppEnterForeground();
        // A new AppDisplayForegroundEvent is built on each foreground entry. Background entry builds an
        // AppDisplayBackgroundEvent instead.
        EventBus.getDefault().post(new AppDisplayForegroundEvent());
    }

    @Override
    protected void onAppEnterBackground() {
        super.onAppEnterBackground();
        // As with the foreground event, this is posted only after the base-class handling returns.
        EventBus.getDefault().post(new AppDisplayBackgroundEvent());
    }
}
