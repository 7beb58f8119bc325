// Stand-in for the Bugly crash-report SDK (com.tencent.bugly): nothing is uploaded. It records
// every exception it is handed, and, like the real SDK, catches uncaught exceptions before handing
// them on to the handler that was in place when it was initialised.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CrashReport {

    private static final List<Throwable> reports = Collections.synchronizedList(new ArrayList<Throwable>());

    private CrashReport() {
    }

    public static void initCrashReport(Context context) {
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                reports.add(ex);
                if (next != null) {
                    next.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * The id is dropped in this stub, unlike Bugly, which attaches it to the crash reports it
     * uploads afterwards.
     */
    public static void setUserId(String id) {
    }

    public static void postCatchedException(Throwable t) {
        reports.add(t);
    }

    /** What the SDK would have uploaded so far, oldest first. */
    public static List<Throwable> getReports() {
        return new ArrayList<>(reports);
    }
}
