/*
 * Checks that TaskRunner delivers a task's value or exception to a TaskCallback and becomes free
 * again afterwards. The callback pushes each result onto events. awaitEvent polls by sleeping and
 * idling the main looper so that posted callbacks can run, then requires exactly one event and a
 * runner that is no longer running.
 */
package com.daltalix.sdk.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    private final List<Object> events = new ArrayList<>();

    private final TaskCallback<Integer> callback = new TaskCallback<Integer>() {
        @Override
        public void onFail(Exception error) {
            events.add(error);
        }

        @Override
        public void onSuccess(Integer data) {
            events.add(data);
        }
    };

    private void awaitEvent(TaskRunner runner) throws InterruptedException {
        // Polls up to 250 rounds of 20 ms, about five seconds, before the size check fails.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, events.size());
        assertFalse(runner.isRunning());
    }

    @Test
    public void valueOfTheTaskReachesOnSuccess() throws Exception {
        valueOfTheTaskReachesOnSuccess(new TaskRunner());
    }

    /**
     * This body is shared so that the cancel test can run it on a runner that has already been
     * cancelled.
     */
    private void valueOfTheTaskReachesOnSuccess(TaskRunner runner) throws Exception {
        runner.execute(new Task<Integer>() {
            public Integer call() {
                return 6 * 7;
            }
        }, callback);
        awaitEvent(runner);
        assertEquals(42, events.get(0));
    }

    @Test
    public void cancelledRunnerCanExecuteAgain() throws Exception {
        TaskRunner runner = new TaskRunner();
        // No callback is given here, so the cancelled task can never add to events, and awaitEvent
        // later still sees exactly one event.
        runner.execute(new Task<Integer>() {
            public Integer call() throws Exception {
                // The task sleeps for a minute so that it is surely still running when cancel is
                // called.
                Thread.sleep(60000);
                return 0;
            }
        });
        runner.cancel();
        // Waits up to about five seconds for the runner to report that it is no longer running
        // before reusing it.
        for (int i = 0; i < 250 && runner.isRunning(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        valueOfTheTaskReachesOnSuccess(runner);
    }

    @Test
    public void exceptionOfTheTaskReachesOnFail() throws Exception {
        final Exception error = new Exception("no data");
        TaskRunner runner = new TaskRunner();
        runner.execute(new Task<Integer>() {
            public Integer call() throws Exception {
                throw error;
            }
        }, callback);
        awaitEvent(runner);
        // assertSame proves the exception arrives as the very same object, not wrapped in another.
        assertSame(error, events.get(0));
    }
}
