/*
 * Persists each user's gesture hash in the private shared preferences file gesture_db. The key is
 * the MD5 of the user id joined with the gesture method value.
 */
package com.priverel.iam.mfa.android.sdk.gestureprint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.utils.security.SecurityManager;

class GestureStore {

    public void save(Context ctx, String uid, String password) {
        // commit writes synchronously; its result is ignored here but returned by clear.
        getPrefs(ctx).edit().putString(hashKey(uid), password).commit();
    }

    public String load(Context ctx, String uid) {
        // Returns an empty string when nothing is saved, which hasPattern treats as not enrolled.
        return getPrefs(ctx).getString(hashKey(uid), "");
    }

    public boolean hasPattern(Context ctx, String uid) {
        return !TextUtils.isEmpty(load(ctx, uid));
    }

    public boolean clear(Context ctx, String uid) {
        return getPrefs(ctx).edit().remove(hashKey(uid)).commit();
    }

    private String hashKey(String uid) {
        return SecurityManager.md5(uid + MfaMethod.GESTURE);
    }

    private SharedPreferences getPrefs(Context ctx) {
        if (ctx instanceof Activity)
            ctx = ctx.getApplicationContext();
        return ctx.getSharedPreferences("gesture_db", Context.MODE_PRIVATE);
    }
}
