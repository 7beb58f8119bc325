/*
 * Shared version bookkeeping: stores the installed version code in preferences under KEY_VERSION,
 * compares it with the running build, and opens an update link. hasNewVersion reports an upgrade
 * since the last saveCurrentVersion, not a server release.
 */
package com.priverel.iam.mfa.android.app.services.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.model.VersionInfo;
import com.priverel.iam.mfa.android.app.services.LatencyBase;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public abstract class VersionGuideBase extends LatencyBase implements GuideStatus {
    private static final String KEY_VERSION = "key_version";
    @RootContext
    Context context;

    public VersionGuideBase() {
    }

    @Override
    public int getSavedVersionCode() {
        // Returns 0 when nothing is saved yet, so the first run counts as new for any positive
        // version code.
        return CacheManager.getInstance().getInt(KEY_VERSION, 0, CacheManager.TYPE_PREFERENCES);
    }

    @Override
    public void saveCurrentVersion() {
        int vercode = HardwareUtils.getVerCode(this.context);
        CacheManager.getInstance().putInt(KEY_VERSION, vercode, CacheManager.TYPE_PREFERENCES);
    }

    @Override
    public boolean hasNewVersion() {
        int myVersion = HardwareUtils.getVerCode(this.context);
        int savedVersion = this.getSavedVersionCode();
        // Example: installed 12 and saved 11 gives true; after saveCurrentVersion both are 12 and
        // it gives false.
        return myVersion > savedVersion;
    }

    @Override
    public void startUpdate(Context context, VersionInfo newVersion) {
        // Starts a VIEW intent on the version's address using the context argument, not the
        // injected field.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(newVersion.getAddress());
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onVersionFound(VersionInfo version) {
    }
}
