package com.priverel.iam.mfa.android.app.helper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可重复使用的定时器：cancel之后再次schedule会新建内部的Timer；schedule会先取消之前的任务。
 */
public class PeriodicTimer {

    private Timer timer;

    public synchronized void schedule(TimerTask task, long delay, long period) {
        cancel();
        timer = new Timer(true);
        timer.schedule(task, delay, period);
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
