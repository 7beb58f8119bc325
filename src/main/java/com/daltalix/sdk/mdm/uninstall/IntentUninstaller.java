package com.daltalix.sdk.mdm.uninstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltalix.sdk.core.biz.entity.AppInfo;

public class IntentUninstaller extends AppRemovalAction {

    @Override
    protected void startUninstall(Context context, AppInfo appInfo) {
        Uri packageUri = Uri.parse("package:" + appInfo.getAppPackageName());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(uninstallIntent);
    }

}
