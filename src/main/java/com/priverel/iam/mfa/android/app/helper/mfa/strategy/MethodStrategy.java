/*
 * Base for one MFA method. Subclasses decide enrollment, deletion, device support and how
 * enrollment and verification start, while this class builds the Bundle that the screens receive.
 * buildBundle stores the caller's handler in CacheManager under a random key and puts only the
 * user id, that key and the options in the Bundle. A wrapper removes the cache entry on the first
 * success, error or cancel before forwarding it. synchronize does nothing unless a subclass
 * overrides it.
 */
package com.priverel.iam.mfa.android.app.helper.mfa.strategy;

import android.app.Activity;
import android.os.Bundle;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.SimpleOptions;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.ui.activities.BaseAuthActivity;

import java.util.List;
import java.util.UUID;

abstract class MethodStrategy {

    // 对所有认证页面执行返回操作
    public void closeAuthActivities() {
        List<Activity> activities = TechApplication.getInstance().getActivities();
        if (CollectionUtils.isEmpty(activities)) {
            return;
        }
        for (Activity activity : activities) {
            // Only screens of the BaseAuthActivity type are backed out; other activities are
            // untouched.
            if (activity != null && activity instanceof BaseAuthActivity) {
                activity.onBackPressed();
            }
        }
    }

    public abstract boolean hasEnroll(Activity activity, String id);

    public abstract void delete(Activity activity, String id, MfaHandler callback);

    public abstract void startSimple(Activity activity, String id, MfaHandler callback, SimpleOptions options);

    public abstract void startWithOptions(Activity activity, String id, MfaHandler callback, VerifyOptions options);

    public void synchronize(Activity activity, String id, MfaHandler callback) {
    }

    public abstract SDKError checkDevice(Activity activity);

    public abstract MfaMethod getMethod();

    protected Bundle buildSimpleBundle(String id, MfaHandler callback, SimpleOptions options) {
        Bundle bundle = buildBundle(id, callback);
        // The options are stored under "data" and never null, so the Bundle always carries an
        // options object.
        bundle.putSerializable("data", options == null ? new SimpleOptions() : options);
        return bundle;
    }

    protected Bundle buildOptionsBundle(String id, MfaHandler callback, VerifyOptions options) {
        Bundle bundle = buildBundle(id, callback);
        bundle.putSerializable("data", options == null ? new VerifyOptions() : options);
        return bundle;
    }

    private Bundle buildBundle(String id, MfaHandler callback) {
        // A fresh random key per start keeps two pending flows from sharing a cache entry.
        final String flag = UUID.randomUUID().toString();

        // chainTo gives the wrapper the caller's launcher; the wrapper's own onError replaces the
        // default, so errors stay errors instead of turning into onCancel.
        MfaHandler innerCallback = callback.chainTo(new MfaHandler() {
            @Override
            public void onSuccess() {
                CacheManager.getInstance().removeObject(flag);
                callback.onSuccess();
            }

            @Override
            public void onError(SDKError error) {
                CacheManager.getInstance().removeObject(flag);
                callback.onError(error);
            }

            @Override
            public void onCancel() {
                CacheManager.getInstance().removeObject(flag);
                callback.onCancel();
            }
        });

        CacheManager.getInstance().putObject(flag, innerCallback);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("flag", flag);
        return bundle;
    }
}
