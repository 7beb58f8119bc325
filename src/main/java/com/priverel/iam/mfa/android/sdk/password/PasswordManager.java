/*
 * Implements a per-user password factor on top of BaseAuthenticator. It stores an MD5 digest of
 * the password in a private SharedPreferences file, under a key derived from the user id. enroll_
 * and verify_ attach click handlers to views in the current activity. Enrollment needs two equal,
 * non-empty entries whose digest differs from the stored one; verification compares the digest of
 * a single entry with the stored one. Results go to the inherited callback, and hasEnroll_ and
 * delete_ read and remove the same key.
 */
package com.priverel.iam.mfa.android.sdk.password;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.priverel.iam.mfa.android.sdk.R;
import com.priverel.iam.mfa.android.sdk.a.BaseAuthenticator;
import com.priverel.iam.mfa.android.sdk.a.Callback;

public final class PasswordManager extends BaseAuthenticator {
    private static final String PREFS_NAME = "pwd_cache";
    private static final String KEY_PREFIX = "pwd";

    private PasswordManager() {
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily, and JVM class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final PasswordManager INSTANCE = new PasswordManager();
    }

    public static PasswordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public SDKError supportDevice(Activity act) {
        return null;
    }


    @Override
    protected boolean hasEnroll_(Activity act, String uid) {
        SharedPreferences prefs = getPrefs(act.getApplicationContext());
        String pwd = prefs.getString(storageKey(uid), null);
        // A missing or empty stored string counts as not enrolled.
        return !TextUtils.isEmpty(pwd);
    }

    @Override
    protected void delete_(Activity act, String uid, Callback callback) {
        SharedPreferences prefs = getPrefs(act.getApplicationContext());
        String key = storageKey(uid);
        // Deleting a user with no stored password still reports success.
        if (prefs.contains(key)) {
            // commit writes synchronously, so the removal is on disk before onSuccess fires.
            prefs.edit().remove(key).commit();
        }
        callback.onSuccess();
    }


    @Override
    protected SDKError getHasEnrollError() {
        return PasswordError.HAS_ENROLL;
    }

    @Override
    protected SDKError getNotEnrollError() {
        return PasswordError.NOT_ENROLL;
    }


    @Override
    protected void enroll_() {
        // The current activity must contain both password fields and the button, and the inherited
        // mUid and mCallback must be set before the button is clicked.
        final EditText firstEt = mAct.findViewById(R.id.password_et_first);
        final EditText secondEt = mAct.findViewById(R.id.password_et_second);
        stripSpacesOnChange(firstEt, secondEt);
        View btn = mAct.findViewById(R.id.password_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String first = readText(firstEt);
                String second = readText(secondEt);
                // Inputs are trimmed first, so entries made only of whitespace count as empty.
                if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
                    mCallback.onError(PasswordError.INPUT_EMPTY);
                    return;
                }
                if (!TextUtils.equals(first, second)) {
                    mCallback.onError(PasswordError.INPUT_NOT_MATCH);
                    return;
                }
                String md5 = hashPassword(first);
                SharedPreferences prefs = getPrefs(mAct.getApplicationContext());
                String pwd = prefs.getString(storageKey(mUid), null);
                // the new password must differ from the stored one
                if (TextUtils.equals(pwd, md5)) {
                    mCallback.onError(PasswordError.EXISTS);
                    return;
                }

                // commit writes before onSuccess is reported, and the new digest replaces any
                // earlier digest for this user.
                prefs.edit().putString(storageKey(mUid), md5).commit();
                mCallback.onSuccess();
            }
        });
    }

    @Override
    protected void verify_() {
        final EditText firstEt = mAct.findViewById(R.id.password_et_first);
        stripSpacesOnChange(firstEt);
        View btn = mAct.findViewById(R.id.password_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String first = readText(firstEt);
                if (TextUtils.isEmpty(first)) {
                    mCallback.onError(PasswordError.INPUT_EMPTY);
                    return;
                }
                String md5 = hashPassword(first);
                SharedPreferences prefs = getPrefs(mAct.getApplicationContext());
                String pwd = prefs.getString(storageKey(mUid), null);
                // The entry is accepted only when its digest equals the one stored at enrollment
                // for the same uid.
                if (TextUtils.equals(pwd, md5)) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onError(PasswordError.NOT_MATCH);
                }
            }
        });
    }


    // falls back to the plain input if hashing fails
    private String hashPassword(String password) {
        try {
            return SecurityManager.md5(password);
        } catch (Exception e) {
            return password;
        }
    }

    /**
     * The key is "pwd" followed by the MD5 of the uid, so each uid gets its own entry and the raw
     * uid is never written to the preferences file.
     */
    private String storageKey(String uid) {
        String md5 = SecurityManager.md5(uid);
        return KEY_PREFIX + md5;
    }

    private String readText(EditText et) {
        // Leading and trailing whitespace is dropped, so " ab " reads as "ab".
        return et.getText().toString().trim();
    }


    /**
     * Removes each space character as it is typed or pasted. setText fires afterTextChanged again,
     * but the new text has no spaces, so that second pass changes nothing and the loop ends.
     */
    private void stripSpacesOnChange(final EditText... etArr) {
        for (final EditText et : etArr) {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String text = editable.toString();
                    if (text.contains(" ")) {
                        text = text.replaceAll(" ", "");
                        et.setText(text);
                    }
                }
            });
        }
    }


    private SharedPreferences getPrefs(Context ctx) {
        // MODE_PRIVATE limits the pwd_cache file to this app.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
