package com.priverel.iam.mfa.android.app.helper;

import android.app.Activity;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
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
 * 服务端发来的验证请求（MfaRecord）的处理：验证、回传结果、拒绝，并记住已处理和正在验证的请求。
 */
public final class MfaHelper {

    private static final Set<String> handled = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> verifying = Collections.synchronizedSet(new HashSet<String>());
    private static MfaRecordPriority pendingPriority;

    private MfaHelper() {
    }

    /**
     * 用记录的验证方式验证；通过后先把结果推送给服务端，再回调handler。
     * 有优先级更高的验证进行中时不启动。
     */
    public static synchronized void startVerify(MfaRecordPriority priority, final MfaRecord record, MfaHandler handler) {
        if (pendingPriority != null && pendingPriority.getValue() > priority.getValue()) {
            return;
        }
        pendingPriority = priority;
        handler.setLauncher(new MfaHandler.Launcher() {
            @Override
            public void launch(MfaHandler.HandlerCallback callback) {
                pushMfaResult(record, callback);
            }
        });
        VerifyOptions options = new VerifyOptions().setRecord(record).setMode(Mode.SDK_VERIFY);
        Activity top = TechApplication.getInstance().getTopActivity();
        MfaClient.startWithOptions(top, currentUserId(), record.getMethod(), options, handler);
    }

    /**
     * @param pending false表示本次验证已处理完，允许其它验证
     */
    public static synchronized void setPending(boolean pending) {
        if (!pending) {
            pendingPriority = null;
        }
    }

    /**
     * 拒绝（删除）请求
     */
    public static void cancel(final String requestId) {
        markHandled(requestId);
        setPending(false);
        final String userId = currentUserId();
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
            public void onSuccess(Void result) {
            }

            @Override
            public void onFail(Exception e) {
                ErrorHandler.reportRemoteError("fail to cancel mfa request", e);
            }
        });
    }

    /**
     * 向服务端推送验证通过的结果
     */
    public static void pushMfaResult(final MfaRecord record, final MfaHandler.HandlerCallback callback) {
        final RequestResultParam param = new RequestResultParam();
        param.setUserApiKey(currentUserId());
        param.setRequestId(record.getRequestId());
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
            public void onSuccess(Void result) {
                markHandled(record.getRequestId());
                EventBus.getDefault().post(new MfaRecordHolder(record));
                callback.onSuccess();
            }

            @Override
            public void onFail(Exception e) {
                callback.onError(e);
            }
        });
    }

    public static void markHandled(String requestId) {
        handled.add(requestId);
        verifying.remove(requestId);
    }

    public static void markVerifying(String requestId) {
        verifying.add(requestId);
    }

    public static boolean isHandled(MfaRecord record) {
        return handled.contains(record.getRequestId());
    }

    public static boolean isVerifying(MfaRecord record) {
        return verifying.contains(record.getRequestId());
    }

    /**
     * @return 尚未处理的记录
     */
    public static List<MfaRecord> filterRecords(List<MfaRecord> records) {
        List<MfaRecord> result = new ArrayList<>();
        if (records != null) {
            for (MfaRecord record : records) {
                if (!handled.contains(record.getRequestId())) {
                    result.add(record);
                }
            }
        }
        return result;
    }

    /**
     * 通知首页“验证中心”标签是否显示待处理标记
     */
    public static void setHasRecords(boolean hasRecords) {
        EnabledFlag flag = new EnabledFlag();
        flag.setEnabled(hasRecords);
        EventBus.getDefault().post(flag);
    }

    private static String currentUserId() {
        return ServiceLocator.getInstance().getService(UserSession.class).getUser().getUserId();
    }
}
