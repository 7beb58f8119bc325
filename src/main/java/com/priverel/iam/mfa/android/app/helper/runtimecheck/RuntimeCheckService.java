/*
 * Handles start commands that carry an API key and a package name: it initialises the SDK if the
 * application is not ready yet, builds an AppAccessInfo from the extras and hands it to
 * AppAccessManager. The "flag" extra chooses between a continuing access run (startAccess) and a
 * one-off run (startAccessOnce).
 */
package com.priverel.iam.mfa.android.app.helper.runtimecheck;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.AppAccessInfo;
import com.daltalix.sdk.mdm.AppAccessManager;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.helper.AppHelper;

/**
 * 应用运行检查服务
 */

public class RuntimeCheckService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // call may pass a null intent, which handleIntent ignores.
        return START_STICKY;
    }

    // 处理 Intent 数据
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // 初始化设置
        if (!TechApplication.getInstance().isReady) {
            // Initialisation comes before the extras are read, so the SDK is set up even when the
            // extras turn out to be empty.
            AppHelper.initSdk(getApplicationContext());
        }
        String apiKey = intent.getStringExtra("apiKey");
        String fgAppName = intent.getStringExtra("packageName");
        // A missing "newStart" extra counts as true.
        boolean newStart = intent.getBooleanExtra("newStart", true);
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(fgAppName)) {
            return;
        }
        AppAccessInfo accessInfo = new AppAccessInfo();
        accessInfo.setApiKey(apiKey);
        accessInfo.setPackageName(fgAppName);
        AppAccessManager accessManager = AppAccessManager.getInstance(getApplicationContext());
        // A missing "flag" extra also defaults to true, so intents without it take the continuing
        // startAccess path.
        if (intent.getBooleanExtra("flag", true)) {
            // 运行验证
            accessManager.startAccess(newStart, accessInfo);
        } else {
            // 执行一次
            accessManager.startAccessOnce(accessInfo);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only does work through start
        // commands.
        return null;
    }
}
