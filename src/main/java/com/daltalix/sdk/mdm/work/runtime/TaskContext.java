/*
 * Environment shared by every task in a chain: the Android Context, a cancellation flag polled
 * between steps, and the callback run once the last task has finished.
 */
package com.daltalix.sdk.mdm.work.runtime;

import android.content.Context;

abstract class TaskContext {

    public abstract boolean isCancelled();

    public abstract TaskCallback getFinishCallback();

    public abstract Context getContext();

    // ==========================================================================
    // inner classes
    // ==========================================================================

    interface TaskCallback {
        void run();
    }

}
