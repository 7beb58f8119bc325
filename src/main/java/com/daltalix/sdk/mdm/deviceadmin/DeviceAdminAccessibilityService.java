package com.daltalix.sdk.mdm.deviceadmin;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.daltalix.sdk.core.biz.entity.AppInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * confirms the system uninstall dialog of the apps that the MDM module removes.
 */
public class DeviceAdminAccessibilityService extends AccessibilityService {

    // confirm buttons of the system uninstall dialog
    private static final String[] CONFIRM_LABELS = {"确定", "卸载", "OK", "Uninstall"};

    // package name -> label shown in the uninstall dialog
    private static final Map<String, String> PENDING_UNINSTALLS = new ConcurrentHashMap<>();

    private static volatile boolean connected;

    public static void addPendingUninstall(AppInfo appInfo) {
        String label = appInfo.getAppName();
        PENDING_UNINSTALLS.put(appInfo.getAppPackageName(), TextUtils.isEmpty(label) ? appInfo.getAppPackageName() : label);
    }

    public static boolean isConnected() {
        return connected;
    }

    @Override
    protected void onServiceConnected() {
        connected = true;
    }

    @Override
    public void onDestroy() {
        connected = false;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        for (Map.Entry<String, String> pending : PENDING_UNINSTALLS.entrySet()) {
            if (!root.findAccessibilityNodeInfosByText(pending.getValue()).isEmpty() && clickConfirm(root)) {
                PENDING_UNINSTALLS.remove(pending.getKey());
                return;
            }
        }
    }

    private boolean clickConfirm(AccessibilityNodeInfo root) {
        for (String label : CONFIRM_LABELS) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(label);
            for (AccessibilityNodeInfo node : nodes) {
                if (node.isClickable() && node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
