/*
 * Every lookup returns null and both setters discard their input, so callers that treat null as
 * "no update" always see the current version as the latest.
 */
package com.priverel.iam.mfa.android.app.services.version;

import com.daltalix.sdk.core.biz.entity.Location;
import com.priverel.iam.mfa.android.app.model.VersionInfo;

import org.androidannotations.annotations.EBean;

/**
 * 离线版本引导：没有服务端，也就没有新版本
 */
@EBean
public class DefaultVersionGuide extends VersionGuideBase {

    public DefaultVersionGuide() {
    }

    @Override
    public VersionInfo fetchLatestVersion() {
        return null;
    }

    @Override
    public VersionInfo getCachedVersion() {
        return null;
    }

    /**
     * Ignored; an address set here is never read back.
     */
    @Override
    public void setServerAddress(String serverAddress) {
    }

    @Override
    public void setLocation(Location location) {
    }
}
