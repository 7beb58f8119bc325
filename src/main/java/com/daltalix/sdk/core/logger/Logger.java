/*
 * Static logger that writes under one tag. The p methods always write to Logcat at error level and
 * also hand the message or throwable to the report provider when one is set. The d methods write
 * at debug level only when the option has debug on. Until init runs, context is null and a default
 * option is used, so reporters would then receive a null context.
 */
package com.daltalix.sdk.core.logger;

import android.content.Context;
import android.util.Log;

/**
 * 日志：p 记录错误并交给上报者，d 只在调试时输出
 */
public final class Logger {

    private static final String TAG = "daltalix";

    private static Context context;
    private static LoggerOption option = new LoggerOption.Builder().build();

    private Logger() {
    }

    public static void init(Context ctx, LoggerOption loggerOption) {
        context = ctx.getApplicationContext();
        option = loggerOption;
    }

    public static void p(String message) {
        Log.e(TAG, withUser(message));
        if (option.getReportProvoder() != null) {
            // withUser runs a second time here, so the user data provider is queried twice for one
            // call.
            option.getReportProvoder().report(context, withUser(message));
        }
    }

    public static void p(Throwable t) {
        // A null message becomes the text "null", or "[u1] null" when user data is present.
        Log.e(TAG, withUser(null), t);
        if (option.getReportProvoder() != null) {
            option.getReportProvoder().report(context, t);
        }
    }

    public static void p(String message, Throwable t) {
        Log.e(TAG, withUser(message), t);
        if (option.getReportProvoder() != null) {
            // Wraps message and t in one RuntimeException so the reporter receives both.
            option.getReportProvoder().report(context, new RuntimeException(message, t));
        }
    }

    public static void d(String message) {
        if (option.isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void d(Throwable t) {
        if (option.isDebug()) {
            Log.d(TAG, "", t);
        }
    }

    private static String withUser(String message) {
        Object user = option.getUserDataProvider() == null ? null : option.getUserDataProvider().getData();
        // With user "u1" and message "x" the result is "[u1] x"; with no provider or no data, it
        // is just the message.
        return user == null ? String.valueOf(message) : "[" + user + "] " + message;
    }
}
