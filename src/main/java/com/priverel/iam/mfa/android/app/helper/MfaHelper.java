/*
 * Drives verification of a pending MFA request and reports results to the server through the SDK
 * service on an AsyncExecutor. startVerify blocks a second run with the pending flag, marks the
 * request as verifying and starts MfaClient with a launcher that calls pushMfaResult; cancel
 * denies a request instead. Two process-wide id sets record handled and in-progress requests, and
 * filterRecords drops handled ones from a fetched list. EventBus carries a handled record and the
 * has-requests flag to other screens.
 */
package com.priverel.iam.mfa.android.app.helper;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.biz.entity.MfaRecordPriority;
import com.daltalix.sdk.core.biz.entity.params.RequestResultParam;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.helper.bean.EnabledFlag;
import com.priverel.iam.mfa.android.app.helper.bean.MfaRecordHolder;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.helper.mfa.Mode;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Verifies the user's pending MFA requests and tells the server the outcome. It remembers which
 * requests were handled and which are being verified, so a later poll opens none of them again.
 */
public final class MfaHelper {

    /**
     * Both sets are synchronized because async callbacks and the calling thread both touch them;
     * nothing here removes ids from handledIds, so a handled request stays filtered out for the
     * life of the process.
     */
    private static final Set<String> handledIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Ids whose verification has started but not ended; markHandled, or a failed or cancelled run,
     * removes them.
     */
    private static final Set<String> verifyingIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * True while a verification runs; another one starts only after it ends.
     */
    private static boolean pending;

    private MfaHelper() {
    }

    /**
     * Runs the request's method on the top screen. Once it passes, the result goes to the server
     * before the handler hears of the success.
     */
    public static void startVerify(MfaRecordPriority priority, final MfaRecord record, final MfaHandler handler) {
        // A call made while another verification runs is ignored, and its handler gets no callback
        // at all.
        if (pending) {
            return;
        }
        pending = true;
        // The priority is stored on the record, which reaches MfaClient inside the options.
        record.setPriority(priority);
        markVerifying(record.getRequestId());
        MfaHandler flow = new MfaHandler() {
            @Override
            public void onSuccess() {
                // The id isn't removed from verifyingIds here, because markHandled in
                // pushMfaResult's success path already removes it.
                pending = false;
                handler.onSuccess();
            }

            @Override
            public void onError(SDKError error) {
                pending = false;
                // Removing the mark lets a later poll offer the request again.
                verifyingIds.remove(record.getRequestId());
                handler.onError(error);
            }

            @Override
            public void onCancel() {
                pending = false;
                verifyingIds.remove(record.getRequestId());
                handler.onCancel();
            }
        };
        // The launcher is the step that sends the result; pushMfaResult finishes by calling the
        // given callback's onSuccess or onError.
        flow.setLauncher(new MfaHandler.Launcher() {
            @Override
            public void launch(MfaHandler.HandlerCallback callback) {
                pushMfaResult(record, callback);
            }
        });
        // The record and SDK_VERIFY mode travel in the options, and the method comes from the
        // record.
        VerifyOptions options = new VerifyOptions().setRecord(record).setMode(Mode.SDK_VERIFY);
        MfaClient.startWithOptions(TechApplication.getInstance().getTopActivity(), getUserId(),
                record.getMethod(), options, flow);
    }

    public static void setPending(boolean isPending) {
        // Sets the guard directly; clearing it lets the next startVerify run even if the current
        // flow has not ended.
        pending = isPending;
    }

    /**
     * Denies the request on the server.
     */
    public static void cancel(final String requestId) {
        // The request is marked handled before the server call, so it leaves filtered lists at
        // once; if deleteRequest fails, the failure is only reported and the mark stays.
        markHandled(requestId);
        // Read on the calling thread before the work moves to the executor.
        final String userId = getUserId();
        new AsyncExecutor().execute(new AsyncCallBack<Void>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Void onExecute() throws Exception {
                SDKServiceFactory.getInstance().getService(TechApplication.getInstance()).deleteRequest(userId, requestId);
                return null;
            }

            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFail(Exception e) {
                ErrorHandler.reportRemoteError("fail to cancel mfa request", e);
            }
        });
    }

    /**
     * Tells the server that the request passed its method. On success the record is handled and
     * its row leaves the request list.
     */
    public static void pushMfaResult(final MfaRecord record, final MfaHandler.HandlerCallback callback) {
        final RequestResultParam param = new RequestResultParam();
        // The user id is sent as the user API key.
        param.setUserApiKey(getUserId());
        param.setRequestId(record.getRequestId());
        // The type sent is the request's own method.
        param.setType(record.getMethod());
        new AsyncExecutor().execute(new AsyncCallBack<Void>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Void onExecute() throws Exception {
                SDKServiceFactory.getInstance().getService(TechApplication.getInstance()).pushRequestResult(param);
                return null;
            }

            @Override
            public void onSuccess(Void data) {
                // The id is marked handled before the event goes out, so isHandled is already true
                // for any subscriber, and the callback runs last.
                markHandled(record.getRequestId());
                EventBus.getDefault().post(new MfaRecordHolder(record));
                callback.onSuccess();
            }

            @Override
            public void onFail(Exception e) {
                // On failure the record is not marked handled, so filterRecords still returns it.
                callback.onError(e);
            }
        });
    }

    /**
     * The records not handled yet, in their order.
     */
    public static List<MfaRecord> filterRecords(List<MfaRecord> records) {
        // Never returns null: a null input gives an empty list. With ids A, B and C where B is
        // handled, the result is A then C; records still being verified are kept.
        List<MfaRecord> result = new ArrayList<>();
        if (records != null) {
            for (MfaRecord record : records) {
                if (!isHandled(record)) {
                    result.add(record);
                }
            }
        }
        return result;
    }

    public static void markHandled(String requestId) {
        // Because it is a set, adding the same id again has no effect.
        handledIds.add(requestId);
        verifyingIds.remove(requestId);
    }

    public static void markVerifying(String requestId) {
        verifyingIds.add(requestId);
    }

    public static boolean isHandled(MfaRecord record) {
        return handledIds.contains(record.getRequestId());
    }

    public static boolean isVerifying(MfaRecord record) {
        return verifyingIds.contains(record.getRequestId());
    }

    /**
     * Tells home whether requests wait, for the dot on the verify center's tab.
     */
    public static void setHasRecords(boolean hasRecords) {
        // A fresh EnabledFlag is posted on every call, so subscribers get every post, even when
        // the value hasn't changed.
        EnabledFlag flag = new EnabledFlag();
        flag.setEnabled(hasRecords);
        EventBus.getDefault().post(flag);
    }

    private static String getUserId() {
        // Requires a signed-in session that has user info.
        return ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId();
    }
}
