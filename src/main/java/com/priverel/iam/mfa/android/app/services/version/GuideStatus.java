/*
 * Contract for app version handling: fetching and caching the newest server release, tracking the
 * last saved version code, launching an update, and pointing the client at a server and location.
 */
package com.priverel.iam.mfa.android.app.services.version;

import android.content.Context;

import com.daltalix.sdk.core.biz.entity.Location;
import com.priverel.iam.mfa.android.app.model.VersionInfo;

public interface GuideStatus {
    VersionInfo fetchLatestVersion();

    VersionInfo getCachedVersion();

    boolean hasNewVersion();

    void saveCurrentVersion();

    int getSavedVersionCode();

    void startUpdate(Context context, VersionInfo info);

    void setServerAddress(String serverAddress);

    void onVersionFound(VersionInfo info);

    void setLocation(Location location);
}
