/*
 * The common base for the app's screens. It registers each activity with the default EventBus for
 * its lifetime, keeps a single tracked dialog, routes toasts through AppHelper, reports touches
 * and back presses to ActionDispatcher, and turns DownloadInfo events into a download progress
 * dialog. showDialog always closes the tracked dialog before showing a new one. onDestroy
 * dismisses it and unregisters from the bus before super.onDestroy runs.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.AbstractActivity;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.RxDialogDownload;
import com.priverel.iam.mfa.android.app.helper.download.DownloadInfo;
import com.priverel.iam.mfa.android.app.helper.download.DownloadManager;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.model.UserInfo;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AbstractActivity {

    /**
     * The one dialog this screen tracks. It is replaced by showDialog and dismissed through
     * DialogHelper. It is not cleared after dismissal, so its isShowing state is what later checks
     * rely on.
     */
    protected Dialog dialog;

    @Override
    protected int getBackgroundColor() {
        return R.color.title_bg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class declares a @Subscribe method itself, so registration suits every subclass.
        // Events arrive from here until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        // With a toolbar, the title view is found inside it and the toolbar becomes the action bar
        // with a back arrow. Without one, the title view is looked up in the activity's own
        // layout.
        if (this.toolbar != null) {
            titleView = this.toolbar.findViewById(R.id.tv_title);
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            this.toolbar.setLogo(null);//设置logo为空
            this.toolbar.setOnMenuItemClickListener(this);
        } else {
            titleView = findViewById(R.id.tv_title);
        }
        // The boolean result of setStatusBarMode chooses the color: the title background if it
        // returned true, transparent otherwise.
        boolean statusBarSetEnable = HardwareUtils.setStatusBarMode(this, false);
        HardwareUtils.setStatusBarColor(this, statusBarSetEnable ? getBackgroundColor() : android.R.color.transparent);
    }

    @Override
    public void showToast(CharSequence msg) {
        AppHelper.showShortToast(msg);
    }

    @Override
    public void showToast(int resId) {
        AppHelper.showShortToast(resId);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //-------------------- Dialog operations -----------------------
    public void showDialog(Dialog dialog) {
        // A null dialog is ignored, and any dialog already shown stays open.
        if (dialog != null) {
            dismissDialog();//先关闭先前弹出的窗口
            this.dialog = dialog;
            this.dialog.show();
        }
    }

    public void dismissDialog() {
        DialogHelper.getInstance().dismissDialog(dialog);
    }

    public void showMessageRes(int resId) {
        showMessage(getString(resId));
    }

    public void showMessage(String msg) {
        // A loading dialog replaces whatever tracked dialog is currently shown.
        showDialog(DialogHelper.getInstance().createLoadingDialog(this, msg));
    }

    public void showProgress(String msg, boolean cancelable) {
        showDialog(DialogHelper.getInstance().createCancelableLoadingDialog(this, msg, cancelable));
    }

    public void showWarning(String msg, Task callback) {
        // Shown directly and not stored in dialog, so dismissDialog and onDestroy do not close it.
        DialogHelper.getInstance().createSureCancelDialog(this, R.string.label_warn, msg, Gravity.CENTER, false, callback).show();
    }

    //集成一些共通函数
    protected UserInfo getCurrentUser() {
        UserSession session = ServiceLocator.getInstance().get(UserSession.class);
        return session.getUserInfo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Every touch counts as user interaction before normal dispatch. The dispatch result is
        // passed back unchanged.
        ActionDispatcher.getInstance().recordInteraction();
        return super.dispatchTouchEvent(e);
    }

    //侦测返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key is recorded. Other keys pass straight through.
            ActionDispatcher.getInstance().recordInteraction();
        }
        return super.onKeyDown(keyCode, event);
    }

    //打开下一个页面
    protected void launchActivity(Class classObj, int requestCode) {
        // A null class shows the "closed" toast instead of launching anything.
        if(null == classObj){
            showToast(R.string.msg_closed);
            return;
        }
        Intent i = new Intent(this, classObj);
        startActivityForResult(i, requestCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressEvent(final DownloadInfo info) {
        // When no download dialog is showing, the event only opens one, and its status and
        // progress are ignored. For example, the first event at 10% opens the dialog, and the next
        // at 20% sets the bar.
        if (null == dialog || !(dialog instanceof RxDialogDownload) || !dialog.isShowing()) {
            showDialog(DialogHelper.getInstance().createDownloadDialog(this, getString(R.string.msg_downloading1), false, null));
            return;
        }

        // Stopped, finished and failed close the dialog. A completed download that is stopped or
        // failed then logs out.
        if (info.status == DownloadManager.STATUS_FAILED || info.status == DownloadManager.STATUS_STOPPED || info.status == DownloadManager.STATUS_FINISHED) {
            dismissDialog();
            if (info.status != DownloadManager.STATUS_FINISHED && info.completed)
                AppHelper.logoutThen(true);
            return;
        }

        //更新下载进度
        RxDialogDownload downloadDialog = (RxDialogDownload) this.dialog;
        downloadDialog.setProgress(info.progress);
        // Once the download is completed, cancelling is disabled.
        downloadDialog.getCancelView().setEnabled(!info.completed);
        // The listener is replaced on every event, so cancel always targets the id of the latest
        // event, then closes the dialog.
        downloadDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.getInstance().cancelDownload(info.id);
                dismissDialog();
            }
        });
    }


    /**
     * It compiles without overriding anything, so MfaHandler has no abstract methods left, and
     * this class declares no members of its own.
     */
    public static class AuthCallback extends MfaHandler {
    }
}
