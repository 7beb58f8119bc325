/*
 * Handles uncaught exceptions for the whole process through a lazily created singleton. init
 * stores the context, saves the previous default handler and installs this one. On a crash it
 * starts a thread with its own Looper to show a short crash toast, passes the exception to the
 * saved handler and kills the process. init must run before any crash, because uncaughtException
 * uses both fields.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.content.Context;
import android.os.Looper;

import com.priverel.iam.mfa.android.app.R;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    public static final boolean DEBUG = false;

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该 CrashHandler 为程序的默认处理器
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        new Thread() {//异常时填写提示
            @Override
            public void run() {
                // Showing a toast from a background thread needs a Looper on that thread, so one
                // is prepared and then looped.
                Looper.prepare();
                AppHelper.showShortToast(context.getString(R.string.message_crash));
                Looper.loop();
            }
        }.start();

        defaultHandler.uncaughtException(thread, ex);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
