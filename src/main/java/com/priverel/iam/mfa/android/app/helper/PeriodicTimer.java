/*
 * Shares one lazily created daemon Timer among all scheduled tasks; both methods are synchronized,
 * so schedule and cancel never race on the field.
 */
package com.priverel.iam.mfa.android.app.helper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer that can be scheduled again after cancel(): cancel() stops every task scheduled so far,
 * and the next schedule() starts a new timer thread.
 */
public class PeriodicTimer {

    private Timer timer;

    public synchronized void schedule(TimerTask task, long delay, long period) {
        if (timer == null) {
            timer = new Timer(true);
        }
        timer.schedule(task, delay, period);
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer rejects new tasks, so the field is cleared and the next schedule
            // builds a fresh one.
            timer = null;
        }
    }
}
