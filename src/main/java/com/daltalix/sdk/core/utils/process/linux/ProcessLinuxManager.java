/*
 * Lists app processes by scanning /proc directly. Each numeric directory name is a pid and is
 * handed to AndroidAppProcess.read. Any process that fails to read is skipped, so the list holds
 * only what could be read at that moment.
 */
package com.daltalix.sdk.core.utils.process.linux;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从 Linux 的 /proc 读取正在运行的应用进程，用于系统进程列表不可用时
 */
public class ProcessLinuxManager {

    /**
     * 能读到的应用进程；读不到的进程（已结束或无权限）跳过
     */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        // listFiles returns null when /proc cannot be listed; an empty list is returned then.
        if (files == null) {
            return processes;
        }
        for (File file : files) {
            // Only directories whose names are all digits are processes.
            if (!file.isDirectory() || !file.getName().matches("\\d+")) {
                continue;
            }
            try {
                AndroidAppProcess process = AndroidAppProcess.read(Integer.parseInt(file.getName()));
                if (process != null) {
                    processes.add(process);
                }
            } catch (Exception e) {
                // 进程已结束或无权读取
            }
        }
        return processes;
    }

    /**
     * 进程的 oom_score_adj 为前台应用级别（0）时在前台
     */
    public static boolean isForeground(Context context, AndroidAppProcess process) {
        // Compares the score read from oom_score_adj with 0, the foreground app level.
        return process.getOomScoreAdj() == AndroidAppProcess.FOREGROUND_APP_ADJ;
    }
}
