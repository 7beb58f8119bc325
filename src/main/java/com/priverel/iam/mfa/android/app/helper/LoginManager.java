/*
 * Runs at most one login flow at a time through a process-wide singleton. login stores the
 * callback, sets loginInProgress and initialises the SDK if the application is not ready. It then
 * either finishes at once when the session is already logged in or opens the username login
 * screen. Something must later call onLoginFinished, which registers push on success, notifies the
 * callback and clears the state so the next login can start.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;

public class LoginManager {
    private boolean loginInProgress;
    private LoginCallback callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void login(Context context, LoginCallback callback) {
        // A call made while a login is pending is dropped, and its callback is never invoked.
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        this.callback = callback;

        if (!TechApplication.getInstance().isReady) {
            AppHelper.initSdk(context);
        }

        UserSession userSession = ServiceLocator.getInstance()
                .get(UserSession.class);
        if (userSession.isLoggedIn()) {
            onLoginFinished(true);
        } else {
            Intent intent = new Intent(TechApplication.getInstance(), LoginWithUserNameActivity_.class);
            // The intent is started from the application context rather than an activity, which is
            // why NEW_TASK is set; CLEAR_TOP clears any activities above an existing login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            TechApplication.getInstance().startActivity(intent);
        }
    }

    public synchronized void login(Activity activity, LoginCallback callback) {
        if (loginInProgress) {
            return;
        }

        loginInProgress = true;
        this.callback = callback;

        if (!TechApplication.getInstance().isReady) {
            AppHelper.initSdk(activity);
        }

        UserSession userSession = ServiceLocator.getInstance().get(UserSession.class);
        if (userSession.isLoggedIn()) {
            onLoginFinished(true);
        } else {
            Intent intent = new Intent(activity, LoginWithUserNameActivity_.class);
            // The activity variant brings an existing login screen to the front and marks the
            // entry as third-party, which ErrorHandler checks before showing logoff dialogs.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
            //从当前属于第三方进入的
            CacheManager.getInstance().putString("enter_type", "enter_type_thirdparty", CacheManager.TYPE_PREFERENCES);
        }
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    /**
     * This must be called to clear loginInProgress; until it is, every later login call returns
     * early.
     */
    public void onLoginFinished(boolean success) {
        if (success) {
            onLoginSuccess();
        } else {
            onLoginFailure();
        }
        callback = null;
        loginInProgress = false;
    }

    private void onLoginSuccess() {
        AppHelper.registerPush();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void onLoginFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * The instance is created when the holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        static LoginManager INSTANCE = new LoginManager();
    }

    public static abstract class LoginCallback {
        public abstract void onSuccess();

        /**
         * The default is a no-op, so callers need to override only onSuccess.
         */
        public void onFailure() {

        }
    }
}
