/*
 * Asks the server through RestClient for the Android release and caches it in CacheManager under
 * "version". fetchLatestVersion keeps that cache in step: a newer build with a download address is
 * stored with a full URL, and anything else clears it. getCachedVersion reads the cache back. init
 * must run after the context is set, so the client exists before the setters or the fetch are
 * used.
 */
package com.priverel.iam.mfa.android.app.services.version;

import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.Location;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.http.RestClient;
import com.priverel.iam.mfa.android.app.model.VersionGroup;
import com.priverel.iam.mfa.android.app.model.VersionInfo;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean
public class VersionGuide extends VersionGuideBase {
    private RestClient restClient;

    public VersionGuide() {
    }

    @AfterInject
    void init() {
        this.restClient = new RestClient(this.context);
    }

    @Override
    public void setServerAddress(String serverAddress) {
        this.restClient.changeServer(serverAddress);
    }

    @Override
    public void setLocation(Location location) {
        this.restClient.changeLocation(location);
    }

    @Override
    public VersionInfo fetchLatestVersion() {
        VersionGroup group = this.restClient.getVersion();
        // A null response returns early and leaves any cached version as it was.
        if (group == null) {
            return null;
        } else {
            VersionInfo version = group.getAndroid();
            if (this.isNewerVersion(version)) {
                // The address is joined onto getRootRootUrl, so both the cached copy and the
                // return value carry the combined URL.
                version.setAddress(this.restClient.getRootRootUrl() + version.getAddress());
                CacheManager.getInstance().putObject("version", version);
                return version;
            } else {
                // Also reached when the group has no Android entry, which isNewerVersion treats as
                // not newer.
                CacheManager.getInstance().removeObject("version");
                return null;
            }
        }
    }

    @Override
    public VersionInfo getCachedVersion() {
        return (VersionInfo) CacheManager.getInstance().getObject("version");
    }

    // Drops any "(...)" suffix, strips the dots and compares the digits with the installed version code.
    private boolean isNewerVersion(VersionInfo newVersion) {
        if (newVersion == null) {
            return false;
        } else if (TextUtils.isEmpty(newVersion.getVersion())) {
            return false;
        } else {
            // Example: "2.3.1(beta)" becomes "2.3.1", then 231; with installed code 230 it counts
            // as newer only if an address is set. A "(" at index 0 is not stripped, and any
            // remaining non-digit makes parseInt throw NumberFormatException.
            int braceSign = newVersion.getVersion().indexOf("(");
            String androidVersion = braceSign > 0 ? newVersion.getVersion().substring(0, braceSign) : newVersion.getVersion();
            int newVersionNumber = Integer.parseInt(androidVersion.replace(".", ""));
            int currentVersion = HardwareUtils.getVerCode(this.context);
            return newVersionNumber <= currentVersion ? false : !TextUtils.isEmpty(newVersion.getAddress());
        }
    }
}
