/*
 * Reports whether an app, named by its package, is running at all, in the foreground, or in the
 * background. Each public check passes a mode of 1, -1 or 0 into isRunningCompat, which picks a
 * strategy by API level. Below Lollipop it inspects the activity task stack; otherwise it scans
 * the running app processes. When that process list holds fewer than two entries, the scan falls
 * back to ProcessLinuxManager. No state is kept between calls, and every check asks the system
 * afresh.
 */
package com.daltalix.sdk.core.utils.process;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.daltalix.sdk.core.utils.process.linux.AndroidAppProcess;
import com.daltalix.sdk.core.utils.process.linux.ProcessLinuxManager;

import java.util.List;

public final class ProcessUtils {
    /**
     * Modes are compared by equality only, so in the scanning methods any value other than 1 or -1
     * behaves like MODE_ANY.
     */
    private static final int MODE_FOREGROUND = 1;//前台
    private static final int MODE_BACKGROUND = -1;//后台
    private static final int MODE_ANY = 0;

    /**
     * 检查应用是否运行
     *
     * @param context    context
     * @param packageName packageName
     * @return true or false
     */
    public static boolean isRunning(Context context, String packageName) {
        return isRunningCompat(context, packageName, MODE_ANY);
    }

    /**
     * 检查应用是否在前台运行
     *
     * @param context    context
     * @param packageName packageName
     * @return true or false
     */
    public static boolean isRunningForeground(Context context, String packageName) {
        return isRunningCompat(context, packageName, MODE_FOREGROUND);
    }

    /**
     * 检查应用是否在后台运行
     *
     * @param context    context
     * @param packageName packageName
     * @return true or false
     */
    public static boolean isRunningBackground(Context context, String packageName) {
        return isRunningCompat(context, packageName, MODE_BACKGROUND);
    }

    /**
     * 检查应用运行状态
     *
     * @param context     context
     * @param packageName packageName
     * @param mode        any or foreground or background
     * @return true or false
     */
    private static boolean isRunningCompat(Context context, String packageName, int mode) {
        // The API level alone decides the strategy, so on Lollipop and above the task stack is
        // never consulted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 低版本通过任务栈判断
            return isRunningTask(context, packageName, mode);
        } else {
            return isRunningProcess(context, packageName, mode);
        }
    }

    /**
     * 方法一、检查应用前后台状态
     *
     * @param context     context
     * @param packageName packageName
     * @param mode        any or foreground or background
     * @return true or false
     */
    public static boolean isRunningTask(Context context, String packageName, int mode) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Foreground mode asks for only the single most recent task and matches the package of its
        // top activity; a null or empty packageName yields false here.
        if (mode == MODE_FOREGROUND) {
            final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if ((runningTasks != null) && (!runningTasks.isEmpty())) {
                final ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                final ComponentName topActivity = runningTaskInfo.topActivity;
                return topActivity != null && (!TextUtils.isEmpty(packageName) && TextUtils.equals(packageName, topActivity.getPackageName()));

            }
        } else {
            // Other modes look at up to 100 tasks, most recent first.
            final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
            if ((runningTaskInfos != null) && (!runningTaskInfos.isEmpty())) {
                if (mode == MODE_BACKGROUND) {
                    // In background mode the most recent task is removed from the list, so a
                    // package whose only task is on top does not count as being in the background.
                    runningTaskInfos.remove(0);//如果是后台应用，则去掉前台应用栈中第一个activity
                }
                for (final ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                    final boolean topMatches = runningTaskInfo.topActivity != null && runningTaskInfo.topActivity.getPackageName().equals(packageName);
                    final boolean baseMatches = runningTaskInfo.baseActivity != null && runningTaskInfo.baseActivity.getPackageName().equals(packageName);
                    // A task counts only if both its top activity and its base activity belong to
                    // the package, so a task started by another app that now shows this package's
                    // activity does not match.
                    if (topMatches && baseMatches) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 方法二:检查应用前后台状态
     *
     * @param context     context
     * @param packageName packageName
     * @param mode        any or foreground or background
     * @return true or false
     */
    public static boolean isRunningProcess(Context context, String packageName, int mode) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A list with one entry or none is treated as unusable, and the Linux process scan is used
        // instead.
        if ((appProcesses != null) && (appProcesses.size() > 1)) {
            return hasMatchingAppProcess(appProcesses, packageName, mode);
        } else {
            // 进程列表不可用时，从 Linux 进程信息中查找
            return isRunningInLinuxProcesses(context, packageName, mode);
        }
    }

    /**
     * 检查应用前后台状态
     *
     * @param appProcesses appProcesses
     * @param packageName  packageName
     * @param mode         any or foreground or background
     * @return true or false
     */
    private static boolean hasMatchingAppProcess(List<ActivityManager.RunningAppProcessInfo> appProcesses,
                                                 String packageName, int mode) {
        for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
            // MODE_ANY leaves modeResult true, so any process with a matching name is enough.
            boolean modeResult = true;
            if (mode == MODE_BACKGROUND) {
                // Importance must equal the constant exactly, so a process at another level, such
                // as visible or service, matches neither foreground nor background mode.
                modeResult = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            } else if (mode == MODE_FOREGROUND) {
                modeResult = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
            // Process names are compared with the package name exactly, so a secondary process
            // named like "pkg:remote" never matches.
            if (modeResult && info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRunningInLinuxProcesses(Context context, String packageName, int mode) {
        // The mode rules match hasMatchingAppProcess, except that background here means any
        // process ProcessLinuxManager does not report as foreground, rather than one specific
        // importance level.
        final List<AndroidAppProcess> linuxProcesses = ProcessLinuxManager.getRunningAppProcesses();
        for (final AndroidAppProcess linuxProcess : linuxProcesses) {
            boolean modeResult = true;
            if (mode == MODE_BACKGROUND) {
                modeResult = !ProcessLinuxManager.isForeground(context, linuxProcess);
            } else if (mode == MODE_FOREGROUND) {
                modeResult = ProcessLinuxManager.isForeground(context, linuxProcess);
            }
            if (modeResult && linuxProcess.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
