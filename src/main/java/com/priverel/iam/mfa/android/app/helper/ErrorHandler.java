/*
 * Turns exceptions and SDK errors into log entries, toasts and, for certain server codes, a
 * forced-logout dialog. reportError logs and then picks a toast by exception type.
 * reportRemoteError logs and reacts only to logoff codes. handleSdkError shows the SDK message
 * unless its code is a logoff code. handleLogoffCode is the shared gate: it maps known codes to a
 * message and opens one confirmation dialog whose confirm action logs out.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.exception.BizException;
import com.daltalix.sdk.core.exception.DbException;
import com.daltalix.sdk.core.exception.RemoteException;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.rest.RestErrorData;
import com.daltalix.sdk.core.rest.RestResult;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.SureDialog;
import com.priverel.iam.mfa.android.app.ui.activities.BaseActivity;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 报错信息处理 helper
 */
public final class ErrorHandler {
    /**
     * Holds the last logoff dialog so that, while it is still showing, later logoff errors update
     * its text instead of opening a second dialog.
     */
    private static Dialog errorDialog = null;

    private ErrorHandler() {
        // hide constructor
    }

    /**
     * 报错，显示错误toast
     *
     * @param title Log 标题
     * @param e     异常
     */
    public static void reportError(final String title, final Throwable e) {
        logException(title, e);
        showErrorFor(e);
    }

    /**
     * 显示sdk 返回的错误信息
     *
     * @param error sdk error
     */
    public static void handleSdkError(SDKError error) {
        if (!handleLogoffCode(error.getCode(), error.getMsg())) {
            showErrorMessage(error.getMsg());
        }
    }

    /**
     * 请求服务端返回的异常错误
     *
     * @param title 标题
     * @param e     异常
     */
    public static void reportRemoteError(final String title, final Throwable e) {
        logException(title, e);
        if (null == e) {
            return;
        }

        // Unlike reportError, no toast is shown here for ordinary remote errors; only logoff codes
        // lead to any UI.
        if (e instanceof RemoteException) {
            RestErrorData data = extractErrorData((RemoteException) e);
            if (null != data) {
                handleLogoffCode(data.getCode(), data.getErrorMsg());
            }
        }
    }

    /**
     * 记录异常
     */
    public static void logException(String title, Throwable e) {
        if (e == null) {
            return;
        }
        if (e instanceof RemoteException) {
            //服务器异常需要把内容也记录
            Object response = ((RemoteException) e).getResponse();
            // With no response body, only the title and the exception are logged.
            if (response == null) {
                Logger.p(title, e);
            } else {
                try {
                    String content;
                    // A RestResult is serialized to JSON and any other response uses toString; a
                    // title of "login" gives content like "login, {...}".
                    if (response instanceof RestResult) {
                        content = GsonUtils.toJson(response);
                    } else {
                        content = response.toString();
                    }
                    if (!TextUtils.isEmpty(title)) {
                        content = title + ", " + content;
                    }
                    Logger.p(content, e);
                } catch (Exception e1) {
                    Logger.d(e1);
                }
            }
        } else {
            Logger.p(title, e);
        }
    }

    /**
     * 根据不同的异常显示异常提示
     */
    private static void showErrorFor(final Throwable e) {
        if (e == null) {
            return;
        }

        // Anything that is not a BizException gets the generic HTTP failure toast. RemoteException
        // and DbException go to their own handlers, and any other BizException also gets the
        // generic message.
        if (!(e instanceof BizException)) {
            //非sdk内部异常，直接显示异常错误提示
            showErrorMessage(getStringRes(R.string.msg_http_fail));
        } else if (e instanceof RemoteException) {
            handleRemoteException((RemoteException) e);
        } else if (e instanceof DbException) {
            handleDbException((DbException) e);
        } else {
            showErrorResource(R.string.msg_http_fail);
        }
    }

    /**
     * 服务器返回的错误异常处理
     */
    private static void handleRemoteException(RemoteException e) {
        // Logoff codes are checked before isNeedNotify, so a logoff dialog can appear even for an
        // exception marked as not needing a notice.
        RestErrorData data = extractErrorData(e);
        if (null != data) {
            //对于需要登出的消息码，直接处理返回
            if (handleLogoffCode(data.getCode(), data.getErrorMsg())) {
                return;
            }
        }

        if (!e.isNeedNotify()) {
            //不需要提示
            return;
        }
        // The network check comes first, so when offline the no-network text is shown even if the
        // server sent a message.
        if (!HardwareUtils.isNetworkAvailable(TechApplication.getInstance())) {
            //如果检测网络不可用，提示网络不可用
            showErrorResource(R.string.msg_no_net);
        } else if (null != data && !TextUtils.isEmpty(data.getErrorMsg())) {
            //有服务器返回文本提示信息，只透传服务器返回的文本
            showErrorMessage(data.getErrorMsg());
        } else {
            //其他未指定的服务器异常，只显示 http异常文本，可用于通信异常提示
            showErrorResource(R.string.msg_http_fail);
        }
    }

    /**
     * 数据存储异常 对不需要显示的进行过滤
     */
    private static void handleDbException(DbException e) {
        if (!e.isNeedNotify()) {
            return;
        }
        //如果存在数据库异常，提示数据库异常
        showErrorResource(R.string.msg_db_fail);
    }

    /**
     * 显示需要返回logon 的提示信息
     *
     * @return 是否是重量级（logoff）
     */
    public static boolean handleLogoffCode(String code, String errorMsg) {
        // Nothing is handled when no activity is on top or the login screen is already showing.
        // Returning false lets callers fall back to their own toast, as handleSdkError does.
        final Activity top = TechApplication.getInstance().getTopActivity();
        if (null == top || top instanceof LoginWithUserNameActivity) {
            return false;
        }

        // Codes mapped to a resource replace the caller's message; codes mapped to null keep it.
        // For example, "IAM_MOBILE_004" with errorMsg "expired" shows "expired", while an empty
        // errorMsg falls back to msg_http_fail.
        Map<String, Integer> map = new HashMap<>();
        map.put("IAM_MOBILE_001", R.string.msg_logoff_by_exception);
        map.put("IAM_MOBILE_002", R.string.msg_logoff_by_repeat);
        map.put("IAM_MOBILE_003", R.string.msg_logoff_by_change_password);
        map.put("IAM_MOBILE_004", null);
        map.put("IAM_MOBILE_005", null);
        map.put("IAM_MOBILE_006", null);
        map.put("IAM-USER-0001", null);
        map.put("VALIDATION-0103", R.string.msg_logoff_by_un_trust); //设备不对
        map.put("SYSTEM-0002", R.string.msg_logoff_by_exception); //系统层面的异常

        // Unknown codes return false here; a null code is simply not found in the HashMap.
        if (!map.containsKey(code)) {
            return false;
        }

        final Integer res = map.get(code);
        if (res != null) {
            errorMsg = getStringRes(res);
        }
        //没有可用的错误文本时使用默认提示
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getStringRes(R.string.msg_http_fail);
        }

        //显示登出提示框
        showLogoffDialog(code, errorMsg);

        // Returns true for any recognised code even when showLogoffDialog then shows nothing, so
        // callers such as handleSdkError show no toast either.
        return true;
    }

    private static RestErrorData extractErrorData(RemoteException e) {
        Object response = e.getResponse();
        // Returns the payload only when the response is a RestResult whose data is a
        // RestErrorData; in every other case it returns null.
        if (null != response && response instanceof RestResult) {
            Object data = ((RestResult) response).getData();
            if (null != data && data instanceof RestErrorData) {
                return ((RestErrorData) data);
            }
        }
        return null;
    }

    private static void showErrorResource(@StringRes int textRes) {
        showErrorMessage(getStringRes(textRes));
    }

    private static void showErrorMessage(String msg) {
        AppHelper.showShortToast(msg);
    }

    private static String getStringRes(@StringRes int res) {
        return TechApplication.getInstance().getString(res);
    }

    /**
     * 显示需要登出的异常消息提示弹出框，线程安全。
     *
     * @param errMsg 错误默认信息
     */
    private static synchronized void showLogoffDialog(final String code, final String
            errMsg) {
        //只有第三方进入  enter_type 这里才不是null，所以用这个来做判断
        String enterType = CacheManager.getInstance().getString("enter_type", CacheManager.TYPE_PREFERENCES);
        // The "enter_type" preference is written by LoginManager.login(Activity, ...). While it is
        // empty, no logoff dialog is shown at all.
        if (TextUtils.isEmpty(enterType)) {
            return;
        }
        final Activity top = TechApplication.getInstance().getTopActivity();
        if (null == top || top instanceof LoginWithUserNameActivity) {
            return;
        }

        // showDialog is called on BaseActivity, so other activity types get no dialog.
        if (!(top instanceof BaseActivity)) {
            return ;
        }

        // Combined with synchronized, this keeps a single logoff dialog: a dialog that is still
        // showing only gets its text replaced.
        if (errorDialog != null && errorDialog.isShowing() && errorDialog instanceof SureDialog) {
            // 不做重叠样式
            ((SureDialog) errorDialog).setContent(errMsg);
            return;
        }

        // Confirming the dialog runs AppHelper.logoutThen with the triggering code and message.
        errorDialog = DialogHelper.getInstance().createSureDialogWithCallback(top, R.string.label_warn, errMsg, Gravity
                .CENTER, false, new Task() {
            @Override
            public void execute() {
                AppHelper.logoutThen(true, code, errMsg);
            }
        });

        ((BaseActivity) top).showDialog(errorDialog);
    }
}
