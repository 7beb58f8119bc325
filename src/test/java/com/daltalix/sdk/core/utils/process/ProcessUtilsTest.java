/*
 * Checks the running, foreground and background answers of ProcessUtils. Before each test a
 * process list is installed in Robolectric's ActivityManager shadow.
 */
package com.daltalix.sdk.core.utils.process;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static RunningAppProcessInfo process(String name, int importance) {
        // The pid is 0 and there is no package list; only the name and the importance matter to
        // these checks.
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, 0, null);
        info.importance = importance;
        return info;
    }

    @Before
    public void setUp() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The three processes are a foreground one, a background one, and one whose name carries a
        // ':push' suffix.
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.mail", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process("com.example.bank", RunningAppProcessInfo.IMPORTANCE_BACKGROUND),
                process("com.example.chat:push", RunningAppProcessInfo.IMPORTANCE_SERVICE)));
    }

    @Test
    public void runningStateFollowsTheProcessList() {
        assertTrue(ProcessUtils.isRunning(context, "com.example.mail"));
        assertTrue(ProcessUtils.isRunningForeground(context, "com.example.mail"));
        // The same process is never reported as both foreground and background.
        assertFalse(ProcessUtils.isRunningBackground(context, "com.example.mail"));

        assertTrue(ProcessUtils.isRunningBackground(context, "com.example.bank"));
        assertFalse(ProcessUtils.isRunningForeground(context, "com.example.bank"));

        // The ':push' process does not count for com.example.chat, so process names are matched
        // whole rather than by prefix.
        assertFalse(ProcessUtils.isRunning(context, "com.example.chat"));
        assertFalse(ProcessUtils.isRunning(context, "com.example.absent"));
    }
}
