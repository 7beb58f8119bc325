/*
 * Shared validation and state for authenticators; subclasses supply the device work through the
 * underscore methods. enroll and verify go through init, which checks the arguments, asks
 * supportDevice, and only then stores the activity, cleaned uid and callback that enroll_ and
 * verify_ read from fields. delete and hasEnroll skip that stored state and pass the activity and
 * cleaned uid straight to their hooks. destroy clears the stored state when called from the owning
 * activity.
 */
package com.priverel.iam.mfa.android.sdk.a;

import android.app.Activity;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.SDKError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 抽象认证类，约束公共逻辑实现
 *
 */
public abstract class BaseAuthenticator implements Authenticator {

    protected static final int TYPE_OTHER = 0;
    protected static final int TYPE_ENROLL = 1;
    protected static final int TYPE_VERIFY = 2;

    protected Activity mAct;
    protected String mUid;
    protected Callback mCallback;

    /**
     * Set to TYPE_ENROLL or TYPE_VERIFY only after init succeeds; destroy leaves it unchanged.
     */
    protected int mOperationType = TYPE_OTHER;

    @Override
    public void enroll(Activity activity, String uid, Callback callback) {

        if (!init(activity, uid, callback)) return;

        mOperationType = TYPE_ENROLL;
        enroll_();
    }

    @Override
    public void verify(Activity activity, String uid, Callback callback) {

        if (!init(activity, uid, callback)) return;

        SDKError error = supportDevice(activity);

        if (error != null) {

            callback.onError(error);
            return;
        }

        // Runs after init, so a failure here still leaves the activity, uid and callback stored.
        if (!hasEnroll(activity, uid)) {

            callback.onError(getNotEnrollError());
            return;
        }

        mOperationType = TYPE_VERIFY;
        verify_();
    }

    @Override
    public void delete(Activity activity, String uid, Callback callback) {

        checkAct(activity);
        checkUid(uid);
        checkCallback(callback);

        SDKError error = supportDevice(activity);

        if (error != null) {

            callback.onError(error);

        } else {

            delete_(activity, getUid(uid), callback);
        }
    }

    @Override
    public boolean hasEnroll(Activity activity, String uid) {

        checkAct(activity);
        checkUid(uid);

        SDKError error = supportDevice(activity);

        if (error != null) {
            return false;
        }
        return hasEnroll_(activity, getUid(uid));
    }

    @Override
    public void destroy(Activity activity) {
        if (canDestroy(activity)) {
            mUid = null;
            mCallback = null;
            mAct = null;
        }
    }

    /**
     * Example: verify is started from activity A; destroy(B) then returns false and keeps A's
     * state, while destroy(null) or destroy(A) clears it.
     */
    protected boolean canDestroy(Activity activity) {
        return activity == null || mAct == null || mAct == activity;
    }

    private void checkAct(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("the Activity args must not be null");
        }
    }

    private void checkUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("the uid args must not be empty");
        }
    }

    private void checkCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("the callback args must not be null");
        }
    }

    /**
     * Removes every ASCII and full-width punctuation character in the class, including space and
     * underscore, then trims; for example "user-01@x" becomes "user01x". Empty input is returned
     * unchanged.
     */
    private String getUid(String rawUid) {

        String uid = rawUid;

        if (!TextUtils.isEmpty(rawUid)) {

            Pattern p = Pattern.compile("[`_ ~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]");
            Matcher m = p.matcher(rawUid);

            // 删除特殊字符，替换成空
            uid = m.replaceAll("").trim();
        }

        return uid;
    }

    /**
     * Throws IllegalArgumentException for a null activity, a null callback or an empty uid,
     * checked in that order. An unsupported device is reported to the callback and yields false
     * without touching the fields.
     */
    protected boolean init(Activity activity, String uid, Callback callback) {

        checkAct(activity);
        checkCallback(callback);
        checkUid(uid);

        SDKError error = supportDevice(activity);

        if (error != null) {

            callback.onError(error);

            return false;
        }

        mAct = activity;
        mUid = getUid(uid);
        mCallback = callback;


        return true;
    }

    protected abstract void enroll_();

    protected abstract boolean hasEnroll_(Activity activity, String uid);

    protected abstract void verify_();

    protected abstract void delete_(Activity activity, String uid, Callback callback);

    protected abstract SDKError getNotEnrollError();

    protected abstract SDKError getHasEnrollError();
}
