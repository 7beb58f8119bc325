/*
 * Acts on how a download ended. A finished file is checked against the task's SHA-1 checksum when
 * one is set and then installed; resumable tasks first go through AppHelper.logoutThen. Errors,
 * stops and cancels each delete the library task and its saved record and show a toast naming the
 * file. removeTask performs the same deletion without a toast, for the install receiver.
 */
package com.priverel.iam.mfa.android.app.helper.download;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import cn.finalteam.filedownloaderfinal.FileDownloaderModel;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.callback.SimpleCallback;

class DownloadResultProcessor extends DownloadCallbackProcessor {

    public DownloadResultProcessor(Context context) {
        super(context);
    }

    public void onFinish(final FileDownloaderModel task, final String path) {
        if (task == null) {
            return;
        }
        // When task.isResumable() holds, the install check waits until AppHelper.logoutThen calls back.
        if (task.isResumable()) {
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

    /**
     * Example: an empty checksum installs at once; a checksum that differs from the file's SHA-1
     * deletes the task and shows the failure toast without installing.
     */
    private void handleFinished(final FileDownloaderModel task, final String path) {
        // 完成后校验文件摘要（应用商店的下载不带摘要）
        if (!TextUtils.isEmpty(task.getChecksum()) && !TextUtils.equals(AppHelper.getFileSha1(path), task.getChecksum())) {
            deleteTask(task.getId());
            AppHelper.showShortToast(String.format(getString(R.string.msg_download_item_fail), task.getFileName()));
        } else {
            HardwareUtils.install(TechApplication.getInstance(), path);
        }
    }

    public void onError(final FileDownloaderModel task, Throwable e) {
        if (task == null) {
            return;
        }
        deleteTask(task.getId());
        AppHelper.showShortToast(String.format(getString(R.string.msg_download_item_fail), task.getFileName()));
    }

    public void onFailed(final FileDownloaderModel task) {
        if (task == null) {
            return;
        }
        deleteTask(task.getId());
        AppHelper.showShortToast(String.format(getString(R.string.msg_download_item_fail), task.getFileName()));
    }

    public void onCancel(final FileDownloaderModel task) {
        if (task == null) {
            return;
        }
        deleteTask(task.getId());
        AppHelper.showShortToast(String.format(getString(R.string.msg_download_item_cancel), task.getFileName()));
    }

    public void removeTask(int id) {
        deleteTask(id);
    }

    /**
     * Deletes from the library first, then drops the record, after which the progress processor
     * ignores callbacks for this id.
     */
    private void deleteTask(int id) {
        DownloaderManager.getInstance().deleteTask(id);
        DownloadRecordStore.removeRecord(id);
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void release() {
    }

}
