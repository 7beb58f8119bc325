package com.priverel.iam.mfa.android.app.helper.download;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.filedownloaderfinal.d;
import cn.finalteam.filedownloaderfinal.h;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.callback.SimpleCallback;

/**
 * Handles final outcomes. A file whose digest matches is installed; otherwise the task and its
 * record are deleted and a toast is shown.
 */
class DownloadResultProcessor extends DownloadCallbackProcessor {

    public DownloadResultProcessor(Context context) {
        super(context);
    }

    public void onFinish(final h task, final String path) {
        if (task == null) {
            return;
        }
        // When task.l() holds, the install check waits until AppHelper.logoutThen calls back.
        if (task.l()) {
            AppHelper.logoutThen(true, new SimpleCallback() {
                @Override
                public void onDone() {
                    handleFinished(task, path);
                }
            });
        } else {
            handleFinished(task, path);
        }

    }

    private void handleFinished(final h task, final String path) {
        // 完成后校验文件摘要
        if (!TextUtils.equals(AppHelper.getFileSha1(path), task.k())) {
            deleteTask(task.a());
            AppHelper.showShortToast((CharSequence) String.format(getString(R.string.msg_download_item_fail), task.j()));
        } else {
            HardwareUtils.install(TechApplication.getInstance(), path);
        }
    }

    public void onError(final h task, Throwable e) {
        if (task == null) {
            return;
        }
        deleteTask(task.a());
        AppHelper.showShortToast((CharSequence) String.format(getString(R.string.msg_download_item_fail), task.j()));
    }

    public void onFailed(final h task) {
        if (task == null) {
            return;
        }
        deleteTask(task.a());
        AppHelper.showShortToast((CharSequence) String.format(getString(R.string.msg_download_item_fail), task.j()));
    }

    public void onCancel(final h task) {
        if (task == null) {
            return;
        }
        deleteTask(task.a());
        AppHelper.showShortToast((CharSequence) String.format(getString(R.string.msg_download_item_cancel), task.j()));
    }

    public void removeTask(int id) {
        deleteTask(id);
    }

    /**
     * Removes both the downloader entry and the persisted record. Later progress callbacks for
     * this id are then dropped by findRecord.
     */
    private void deleteTask(int id) {
        d.a().b(id);
        DownloadRecordStore.removeRecord(id);
    }

    @Override
    public void release() {
    }

}
