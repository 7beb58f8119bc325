package com.daltalix.sdk.mdm.work.result;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.params.PushMessageReportResultParam;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.daltalix.sdk.mdm.MdmConstants;
import com.daltalix.sdk.mdm.deviceadmin.exception.DeviceAdminException;

/**
 * moves an MDM task through its states: NONE, PROGRESSING, COMPLETE_CLIENT (done here, the result is kept in the
 * message's tag as a {@link MdmTaskResult}), COMPLETE (the result reached the server).
 */
final class PushMessageProcessor {

    private static final String PENDING_USER_ACTION = "pendingUserAction";

    private PushMessageProcessor() {
    }

    static void markProgressing(Context context, PushMessage message) {
        message.setState(PushMessageState.PROGRESSING);
        getService(context).updatePushMessage(message);
    }

    static void completeClientSuccess(Context context, PushMessage message, ResultCallback callback) {
        completeClient(context, message, MdmTaskResult.RESULT_SUCCESS, null, callback);
    }

    static void completeClientWithError(Context context, PushMessage message, String error, ResultCallback callback) {
        completeClient(context, message, MdmTaskResult.RESULT_FAILED, error, callback);
    }

    static void completeClientWithException(Context context, PushMessage message, DeviceAdminException e) {
        completeClientWithError(context, message, e.getMessage(), null);
    }

    private static void completeClient(Context context, PushMessage message, int resultCode, String error, ResultCallback callback) {
        if (message == null) {
            return;
        }
        MdmTaskResult result = new MdmTaskResult();
        result.setResultCode(resultCode);
        result.setMessage(error);
        try {
            message.setTag(GsonUtils.toJson(result));
        } catch (Exception e) {
            Logger.p("fail to keep the mdm task result", e);
        }
        message.setState(PushMessageState.COMPLETE_CLIENT);
        getService(context).updatePushMessage(message);
        reportResult(context, message, callback);
    }

    /**
     * reports the result of a COMPLETE_CLIENT message; the message is COMPLETE once the server has it.
     */
    static void reportResult(final Context context, final PushMessage message, final ResultCallback callback) {
        new AsyncExecutor().execute(new AsyncCallBack<Void>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Void onExecute() throws Exception {
                MdmTaskResult result = GsonUtils.fromJson(message.getTag(), MdmTaskResult.class);
                PushMessageReportResultParam param = new PushMessageReportResultParam();
                param.setId(message.getId());
                param.setResultCode(result.getResultCode());
                param.setMessage(result.getMessage());
                getService(context).reportPushMessageResult(param);
                return null;
            }

            @Override
            public void onFail(Exception error) {
                Logger.p("fail to report the mdm task result", error);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(Void data) {
                message.setState(PushMessageState.COMPLETE);
                getService(context).updatePushMessage(message);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * the task waits for the user (an install or uninstall dialog, the target app's callback).
     */
    static void startUserAction(Context context, PushMessage message) {
        getPreferences(context).edit().putString(PENDING_USER_ACTION, message.getId()).commit();
    }

    static void cancelUserAction(Context context) {
        getPreferences(context).edit().remove(PENDING_USER_ACTION).commit();
    }

    static boolean hasPendingUserAction(Context context) {
        return getPreferences(context).contains(PENDING_USER_ACTION);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(MdmConstants.dbName, Context.MODE_PRIVATE);
    }

    private static ISDKService getService(Context context) {
        return SDKServiceFactory.getInstance().getService(context);
    }

    interface ResultCallback {
        void onSuccess();

        void onFailure();
    }
}
