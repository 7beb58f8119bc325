/*
 * Wraps one list of AppInfo records.
 */
package com.daltalix.sdk.core.biz.entity.params;

import com.daltalix.sdk.core.biz.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdminRuntimeParam {
    private List<AppInfo> appInfos;

    /**
     * Creates and stores an empty ArrayList the first time it is needed, so callers can add to the
     * result without a null check. After setAppInfos(null), the next call creates a fresh list.
     */
    public List<AppInfo> getAppInfos() {
        if (appInfos == null) {
            appInfos = new ArrayList<>();
        }
        return appInfos;
    }

    public void setAppInfos(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }
}
