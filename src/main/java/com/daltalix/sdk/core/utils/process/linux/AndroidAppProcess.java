/*
 * Describes one app process found under /proc. read() builds it from three files: cmdline gives
 * the name, the Uid line of status gives the uid, and oom_score_adj gives the score. It returns
 * null for anything that does not look like an app. ProcessLinuxManager calls read once per pid
 * and compares the score with FOREGROUND_APP_ADJ to decide whether the process is in the
 * foreground.
 */
package com.daltalix.sdk.core.utils.process.linux;

import java.io.IOException;

/**
 * 一个应用进程，信息读自 /proc/[pid]
 */
public class AndroidAppProcess {

    /**
     * 应用 uid 的起始值（android.os.Process.FIRST_APPLICATION_UID）
     */
    private static final int FIRST_APPLICATION_UID = 10000;

    /**
     * 前台应用进程的 oom_score_adj（ProcessList.FOREGROUND_APP_ADJ）
     */
    static final int FOREGROUND_APP_ADJ = 0;

    private final int pid;
    private final String name;
    private final int oomScoreAdj;

    private AndroidAppProcess(int pid, String name, int oomScoreAdj) {
        this.pid = pid;
        this.name = name;
        this.oomScoreAdj = oomScoreAdj;
    }

    /**
     * @return 不是应用进程（uid 小于 10000，或进程名不是包名）时为 null
     */
    static AndroidAppProcess read(int pid) throws IOException {
        String dir = "/proc/" + pid + "/";
        String cmdline = new ProcFile(dir + "cmdline").content;
        // Arguments in cmdline are NUL-separated; only the first one, the process name, is kept.
        int end = cmdline.indexOf('\0');
        String name = (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
        // Needs at least two dot-separated parts and allows one ":suffix". So "com.example:push"
        // passes, but "zygote" and "/system/bin/sh" do not.
        if (!name.matches("[A-Za-z][\\w]*(\\.[A-Za-z][\\w]*)+(:[\\w.]+)?")) {
            return null;
        }
        int uid = -1;
        for (String line : new ProcFile(dir + "status").content.split("\n")) {
            if (line.startsWith("Uid:")) {
                // The first number after "Uid:" is the real uid; the effective and other uids
                // follow it.
                uid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
            }
        }
        // Also true when no Uid line was found, since uid stays -1.
        if (uid < FIRST_APPLICATION_UID) {
            return null;
        }
        // A missing file or a non-numeric value throws, and the caller skips the pid.
        int oomScoreAdj = Integer.parseInt(new ProcFile(dir + "oom_score_adj").content.trim());
        return new AndroidAppProcess(pid, name, oomScoreAdj);
    }

    public int getPid() {
        return pid;
    }

    /**
     * 进程名，如 com.example 或 com.example:push
     */
    public String getName() {
        return name;
    }

    /**
     * 进程名中 ':' 之前的部分
     */
    public String getPackageName() {
        int index = name.indexOf(':');
        // For example, "com.example:push" gives "com.example"; a name with no ':' is returned as
        // it is.
        return index < 0 ? name : name.substring(0, index);
    }

    public int getOomScoreAdj() {
        return oomScoreAdj;
    }
}
