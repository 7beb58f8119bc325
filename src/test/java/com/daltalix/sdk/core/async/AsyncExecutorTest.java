/*
 * Robolectric tests of AsyncExecutor. Each test builds a callback that records its calls in a
 * shared list, runs it, and pumps the paused main looper until the expected number of events has
 * arrived. The tests check three things: onExecute runs off the main thread, a failure reaches
 * onFail as the same exception and leaves the executor reusable, and a second execute while a task
 * is running throws BizException.
 */
package com.daltalix.sdk.core.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltalix.sdk.core.exception.BizException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncExecutorTest {

    /**
     * Records the callback calls in order: the string pre, then the result string or the
     * exception.
     */
    private final List<Object> events = new ArrayList<>();

    private AsyncCallBack<String> callBack(final Exception toThrow) {
        return new AsyncCallBack<String>() {
            public void onPreExecute() {
                events.add("pre");
            }

            public String onExecute() throws Exception {
                if (toThrow != null) {
                    throw toThrow;
                }
                // Returns the name of the thread that ran it, so the test can check that the work
                // left the main thread.
                return Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "worker";
            }

            public void onFail(Exception error) {
                events.add(error);
            }

            public void onSuccess(String data) {
                events.add(data);
            }
        };
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 seconds; each round runs the queued main-looper
        // work, so callbacks delivered there can run.
        for (int i = 0; i < 250 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exact count, so an extra callback also fails the test.
        assertEquals(count, events.size());
    }

    @Test
    public void resultOfTheWorkerThreadReachesOnSuccess() throws Exception {
        AsyncExecutor executor = new AsyncExecutor();
        executor.execute(callBack(null));
        awaitEvents(2);
        assertEquals("pre", events.get(0));
        assertEquals("worker", events.get(1));
        // Once the result is delivered, the executor reports itself idle.
        assertFalse(executor.isExecuting());
    }

    @Test
    public void failureReachesOnFailAndTheInstanceRunsAgain() throws Exception {
        AsyncExecutor executor = new AsyncExecutor();
        Exception error = new IllegalStateException("remote down");
        executor.execute(callBack(error));
        awaitEvents(2);
        // assertSame: the very exception that was thrown, not a wrapper around it.
        assertSame(error, events.get(1));

        executor.execute(callBack(null));
        awaitEvents(4);
        assertEquals("worker", events.get(3));
    }

    @Test
    public void secondTaskWhileOneRunsIsRefused() {
        AsyncExecutor executor = new AsyncExecutor();
        // The looper is not pumped between the two calls, so the first task is still counted as
        // running when the second arrives.
        executor.execute(callBack(null));
        try {
            executor.execute(callBack(null));
            fail();
        } catch (BizException expected) {
        }
    }
}
