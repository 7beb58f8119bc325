package com.daltalix.sdk.mdm.uninstall;

import android.content.Context;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.utils.ShellUtils;

import java.io.File;

public class ShellUninstaller extends AppRemovalAction {

    private static final int AUTO_INSTALL_LOCATION = 0;

    private static final int INTERNAL_INSTALL_LOCATION = 1;

    private static final int EXTERNAL_INSTALL_LOCATION = 2;

    @Override
    protected void startUninstall(Context context, AppInfo appInfo) {
        uninstallPackage(appInfo.getAppPackageName(), false);
    }

    private static void installPackage(String filePath, String installFlag) {
        if (filePath == null || filePath.length() == 0)
            return;
        File file = new File(filePath);
        if (file.length() <= 0 || !file.exists() || !file.isFile())
            return;

        String cmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install ";
        cmd += (installFlag == null ? "" : installFlag) + " "
                + quoteForShell(filePath);
        ShellUtils.execCommand(cmd, true, true);
    }

    public static void uninstallPackage(String packageName, boolean retainData) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String cmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm uninstall";
        cmd += (retainData ? " -k " : " ") + quoteForShell(packageName);
        ShellUtils.execCommand(cmd, true, true);
    }

    // wraps the argument in single quotes so the shell takes it as one literal word
    private static String quoteForShell(String argument) {
        return "'" + argument.replace("'", "'\\''") + "'";
    }

    private static String getInstallFlag() {
        switch (queryInstallLocation()) {
            case INTERNAL_INSTALL_LOCATION:
                return "-f";
            case EXTERNAL_INSTALL_LOCATION:
                return "-s";
        }
        return "";
    }

    public static int queryInstallLocation() {
        String cmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm get-install-location";
        ShellUtils.CommandResult result = ShellUtils.execCommand(cmd, false, true);
        if (result.result == 0 && result.successMsg != null
                && result.successMsg.length() > 0) {
            try {
                int loc = Integer.parseInt(result.successMsg.substring(0, 1));
                switch (loc) {
                    case INTERNAL_INSTALL_LOCATION:
                        return INTERNAL_INSTALL_LOCATION;
                    case EXTERNAL_INSTALL_LOCATION:
                        return EXTERNAL_INSTALL_LOCATION;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return AUTO_INSTALL_LOCATION;
    }

}
