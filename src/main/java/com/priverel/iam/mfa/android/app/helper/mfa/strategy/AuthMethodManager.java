/*
 * Process-wide dispatcher that routes MFA operations to one of six strategy objects, picked by the
 * MfaMethod each reports, and tracks which verification is running. Both start methods first
 * cancel any running flow, then give the strategy a callback wrapped so the running method is
 * cleared when the flow succeeds, fails or is cancelled. Only startWithOptions records the running
 * method and environment level. The other operations leave that state untouched.
 */
package com.priverel.iam.mfa.android.app.helper.mfa.strategy;

import android.app.Activity;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.helper.mfa.Environment;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.SimpleOptions;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.sdk.a.ClientError;

import java.util.ArrayList;
import java.util.List;

public final class AuthMethodManager {
    private Environment currentLevel; // 记录当前正在认证的环境级别
    private volatile MfaMethod currentMethod; // 记录当前正在进行的认证方式
    /**
     * findStrategy searches this list in insertion order and returns the first strategy whose
     * getMethod matches.
     */
    private List<MethodStrategy> strategies = new ArrayList<>();

    /**
     * Registers the six strategies once, when SingletonHolder first loads.
     */
    private AuthMethodManager() {
        strategies.add(new GesturePrintStrategy());
        strategies.add(new FingerPrintStrategy());
        strategies.add(new VoicePrintMethod());
        strategies.add(new FacePrintStrategy());
        strategies.add(new PasswordStrategy());
        strategies.add(new MobileClickStrategy());
    }

    /**
     * The JVM initialises this class on the first getInstance call, and only once, so a single
     * manager is built lazily.
     */
    private static class SingletonHolder {
        static AuthMethodManager INSTANCE = new AuthMethodManager();
    }

    public static AuthMethodManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs the strategy's simple flow on the given parent activity. It does not set currentMethod,
     * so isInProgress stays false and a later cancelCurrent will not close this flow's activities.
     */
    public void start(Activity parent, String userName,
                      MfaMethod method, SimpleOptions options,
                      MfaHandler callback) {
        cancelCurrent();
        MethodStrategy strategy = findStrategy(method);
        if (strategy != null) {
            strategy.startSimple(parent, userName, wrapCallback(callback), options);
        } else {
            if (callback != null) {
                callback.onError(ClientError.UNSUPPORT_METHOD);
            }
        }
    }

    public void startWithOptions(Activity parent, String userName,
                                 MfaMethod method, VerifyOptions options,
                                 MfaHandler callback) {
        cancelCurrent();
        MethodStrategy strategy = findStrategy(method);
        if (strategy != null) {
            // Launches on the app's top activity from TechApplication, not on the parent argument.
            strategy.startWithOptions(TechApplication.getInstance().getTopActivity(),
                    userName, wrapCallback(callback), options);

            // Set only after a strategy was found, so cancelCurrent's lookup of currentMethod
            // always finds one.
            currentMethod = method;
            // With no options, the level defaults to Environment.RELEASE.
            currentLevel = options == null ? Environment.RELEASE : options.getEnvironment();
        } else {
            if (callback != null) {
                callback.onError(ClientError.UNSUPPORT_METHOD);
            }
        }
    }

    /**
     * The callback is passed unwrapped, so this flow never changes currentMethod. A null callback
     * is replaced by one that does nothing.
     */
    public void delete(Activity parent, String userName,
                       MfaMethod method, MfaHandler callback) {
        MethodStrategy strategy = findStrategy(method);
        if (strategy != null) {
            strategy.delete(parent, userName, callback != null ? callback : new MfaHandler() { });
        } else {
            if (callback != null) {
                callback.onError(ClientError.UNSUPPORT_METHOD);
            }
        }
    }

    /**
     * False both for a method with no strategy and for a supported method that userName has not
     * enrolled.
     */
    public boolean isEnrolled(Activity parent, String userName, MfaMethod method) {
        MethodStrategy strategy = findStrategy(method);
        return strategy != null && strategy.hasEnroll(parent, userName);
    }

    /**
     * A method with no strategy is ignored and the callback is never called.
     */
    public void synchronize(Activity parent, String userName,
                            MfaMethod method, MfaHandler callback) {
        MethodStrategy strategy = findStrategy(method);
        if (strategy != null) {
            strategy.synchronize(parent, userName, callback);
        }
    }

    /**
     * Closes the running strategy's auth activities and clears the marker. It does nothing when
     * currentMethod is null.
     */
    public void cancelCurrent() {
        if (currentMethod != null) {
            findStrategy(currentMethod).closeAuthActivities();
            currentMethod = null;
        }
    }

    public SDKError checkSupport(Activity parent, MfaMethod method) {
        MethodStrategy strategy = findStrategy(method);
        if (strategy != null) {
            return strategy.checkDevice(parent);
        }
        return ClientError.UNSUPPORT_METHOD;
    }

    public boolean isInProgress() {
        return currentMethod != null;
    }

    /**
     * This is the last level set by startWithOptions. It is not reset when the flow ends or is
     * cancelled.
     */
    public Environment getCurrentLevel() {
        return currentLevel;
    }

    public MfaMethod getCurrentMethod() {
        return currentMethod;
    }

    // Clears the running method once the flow ends, then forwards the result
    private MfaHandler wrapCallback(MfaHandler callback) {
        // A null callback becomes a no-op handler before chainTo, and each forwarding method
        // checks callback again, so null is accepted.
        return (callback != null ? callback : new MfaHandler() { }).chainTo(new MfaHandler() {
            @Override
            public void onSuccess() {
                currentMethod = null;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(SDKError error) {
                currentMethod = null;
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                currentMethod = null;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Compares by reference with == and returns null when nothing matches. Every caller but
     * cancelCurrent checks for null.
     */
    private MethodStrategy findStrategy(MfaMethod method) {
        for (MethodStrategy s : strategies) {
            if (s.getMethod() == method) {
                return s;
            }
        }
        return null;
    }
}
