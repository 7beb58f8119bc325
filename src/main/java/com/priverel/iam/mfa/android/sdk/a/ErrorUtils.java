/*
 * Turns a failure into an SDKError and logs it. createError resolves the error through toSDKError,
 * which reads a server code out of a RemoteException when one is present. It then logs the message
 * either with that code and text or with the exception itself.
 */
package com.priverel.iam.mfa.android.sdk.a;

import android.text.TextUtils;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.exception.RemoteException;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.rest.RestErrorData;
import com.daltalix.sdk.core.rest.RestResult;

/**
 * 错误工具类
 *
 */
public final class ErrorUtils {

    /**
     * 创建错误
     *
     * @param msg 错误信息
     * @return SDKError对象
     */
    public static SDKError createError(String msg) {
        return createError(msg, null);
    }

    /**
     * 创建错误
     *
     * @param msg   错误信息
     * @param cause 需要包装的异常
     * @return SDKError对象
     */
    public static SDKError createError(String msg, Throwable cause) {

        SDKError error = toSDKError(cause);

        logError(msg, cause, error);

        return error;
    }

    /**
     * Without a cause, the code and message of the resolved error (always ClientError.ERROR in
     * that case) are appended to msg; with a cause, the exception is logged instead.
     */
    private static void logError(String msg, Throwable cause, SDKError error) {
        if (cause == null) {
            Logger.p(msg + "errorCode: " + error.getCode() + "errorMessage: " + error.getMsg());
        } else {
            Logger.p(msg, cause);
        }
    }

    /**
     * Only a RemoteException whose response carries RestErrorData with a non-empty code produces
     * its own error, which wraps that code and message. Null causes, other exceptions, missing
     * data and empty codes all give ClientError.ERROR.
     */
    private static SDKError toSDKError(Throwable cause) {

        if (cause != null) {

            if (cause instanceof RemoteException) {

                RestErrorData errorData = getRemoteErrorData((RemoteException) cause);

                if (errorData == null) return ClientError.ERROR;

                final String code = errorData.getCode();
                final String msg = errorData.getErrorMsg();

                if (TextUtils.isEmpty(code)) return ClientError.ERROR;

                return new SDKError() {
                    @Override
                    public String getCode() {
                        return code;
                    }

                    @Override
                    public String getMsg() {
                        return msg;
                    }
                };
            }

        }

        return ClientError.ERROR;
    }

    private static RestErrorData getRemoteErrorData(RemoteException cause) {
        Object response = cause.getResponse();
        if (response != null && response instanceof RestResult) {
            Object data = ((RestResult) response).getData();
            if (data != null && data instanceof RestErrorData) {
                return (RestErrorData) data;
            }
        }
        return null;
    }


}
