/*
 * Gates actions behind one MFA verification per process, through a lazily built singleton.
 * dispatch runs a callback at once when unlocked, queues it while a verification runs, or
 * otherwise starts one through startAction; register only waits for a verification already
 * running. When the MfaHandler passed to MfaClient reports an outcome, finish clears busy under
 * the lock, unlocks on success and returns a snapshot of the waiters. Each waiter is then notified
 * outside the lock. cancelAll, clear and reset each end or drop the wait in a different way.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.app.Activity;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用锁：进程启动后需先通过一次验证（默认手势）才能执行敏感操作；登录成功(start)即视为已验证。
 * 验证进行中时，后来的操作等待其结果。
 */
public final class ActionDispatcher {

    /**
     * Set to true by start or by a passed verification; nothing here sets it back to false,
     * because finish only ORs success into it.
     */
    private boolean unlocked;
    /**
     * True from startAction until finish; while it is true, callers join waiting instead of
     * starting another verification.
     */
    private boolean busy;
    private MfaMethod method = MfaMethod.GESTURE;
    /**
     * Written here only, by start and recordInteraction.
     */
    private long lastInteraction;
    /**
     * Callbacks to notify when the running verification ends, guarded by this object's lock.
     */
    private final List<ActionCallback> waiting = new ArrayList<>();

    private ActionDispatcher() {
    }

    public static ActionDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 登录成功后调用，此后的操作无需再验证
     */
    public synchronized void start() {
        unlocked = true;
        recordInteraction();
    }

    public synchronized void recordInteraction() {
        lastInteraction = System.currentTimeMillis();
    }

    public synchronized boolean isBusy() {
        return busy;
    }

    public void dispatch(ActionCallback callback) {
        dispatch(new VerifyOptions(), callback);
    }

    /**
     * 已验证时直接执行，验证进行中时等待其结果，否则先验证。
     */
    public void dispatch(VerifyOptions options, ActionCallback callback) {
        // The decision is made under the lock, but an immediate onSuccess runs after the lock is
        // released, so no callback runs while the lock is held.
        synchronized (this) {
            if (busy) {
                waiting.add(callback);
                return;
            }
            if (!unlocked) {
                // startAction takes the same lock, which is reentrant.
                startAction(options, callback);
                return;
            }
        }
        callback.onSuccess();
    }

    /**
     * 等待正在进行的验证，没有进行中的验证时直接执行
     */
    public void register(ActionCallback callback) {
        // Unlike dispatch, this never starts a verification: when none is running, the callback
        // succeeds at once even if still locked.
        synchronized (this) {
            if (busy) {
                waiting.add(callback);
                return;
            }
        }
        callback.onSuccess();
    }

    /**
     * 立即发起一次验证
     */
    public synchronized void startAction(VerifyOptions options, final ActionCallback callback) {
        // dispatch calls this only when busy is false; the first callback joins waiting, so it is
        // notified together with any that queue behind it.
        busy = true;
        waiting.add(callback);
        Activity top = TechApplication.getInstance().getTopActivity();
        // Requires a signed-in session that has user info.
        String userId = ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId();
        MfaClient.startWithOptions(top, userId, method, options, new MfaHandler() {
            @Override
            public void onSuccess() {
                // finish swaps out the list under the lock, and callbacks then run unlocked; any
                // dispatch made during them sees busy as false.
                for (ActionCallback waiter : finish(true)) {
                    waiter.onSuccess();
                }
            }

            @Override
            public void onError(SDKError error) {
                for (ActionCallback waiter : finish(false)) {
                    waiter.onError(error);
                }
            }

            @Override
            public void onCancel() {
                for (ActionCallback waiter : finish(false)) {
                    waiter.onCancel();
                }
            }
        });
    }

    private synchronized List<ActionCallback> finish(boolean verified) {
        busy = false;
        // The OR keeps an earlier unlock: after start, a failed or cancelled verification leaves
        // unlocked true.
        unlocked |= verified;
        // A copy is returned, so callers can iterate it outside the lock while waiting is emptied.
        List<ActionCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        return callbacks;
    }

    /**
     * @param method 验证方式，null时恢复为手势
     */
    public synchronized void setMethod(MfaMethod method) {
        this.method = method == null ? MfaMethod.GESTURE : method;
    }

    /**
     * 取消正在进行的验证，等待者收到onCancel
     */
    public void cancelAll() {
        boolean running;
        synchronized (this) {
            // busy is read under the lock, but MfaClient.cancel is called outside it.
            running = busy;
        }
        if (running) {
            MfaClient.cancel();
        }
        // Waiters get onCancel here even when nothing was running.
        for (ActionCallback waiter : finish(false)) {
            waiter.onCancel();
        }
    }

    /**
     * 丢弃等待者
     */
    public synchronized void clear() {
        // Drops the waiters without notifying them; busy is left as it is, so a running
        // verification ends with no one to tell.
        waiting.clear();
    }

    /**
     * 丢弃等待者与进行中的状态，不通知
     */
    public synchronized void reset() {
        // The snapshot that finish returns is discarded, so waiters get no callback, and unlocked
        // keeps its value.
        finish(false);
        method = MfaMethod.GESTURE;
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialisation makes this thread-safe.
         */
        static final ActionDispatcher INSTANCE = new ActionDispatcher();
    }

    /**
     * 操作回调
     */
    public static abstract class ActionCallback {

        /**
         * All three are empty defaults, so a subclass overrides only the outcomes it needs.
         */
        public void onSuccess() {
        }

        public void onError(SDKError error) {
        }

        public void onCancel() {
        }
    }
}
