/*
 * Checks that OtpManager emits a six-digit code at once, a countdown tick each second, and a new
 * code when the 30-second period rolls over, all driven by advancing the main looper's clock. The
 * manager is a singleton, so tearDown stops it to keep its timer from running into the next test.
 */
package com.priverel.iam.mfa.android.sdk.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.daltalix.sdk.core.biz.SDKError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// instrumented, so that OtpManager reads the clock that the looper advances
@Config(instrumentedPackages = "com.priverel.iam.mfa.android.sdk.otp")
public class OtpManagerTest {
    private final OtpManager manager = OtpManager.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> codes = new ArrayList<>();
    private final List<Long> ticks = new ArrayList<>();
    private SDKError failure;

    private final OtpListener listener = new OtpListener() {
        @Override
        public void onCountdownTick(long secondsRemain) {
            ticks.add(secondsRemain);
        }

        @Override
        public void onOtpReceived(String otp) {
            codes.add(otp);
        }

        @Override
        public void onOtpFailed(SDKError error) {
            failure = error;
        }
    };

    @After
    public void tearDown() {
        manager.stop();
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void codeChangesWithThePeriodAndCountsDown() {
        manager.start(app, "user-api-key", listener);
        assertEquals(1, codes.size());
        assertTrue(codes.get(0).matches("\\d{6}"));
        // The first tick gives the seconds left in the current period; for example 17 means that
        // idling 16 seconds ends on tick 1 with no new code, and one more second brings the second
        // code and a tick of 30.
        int remain = ticks.get(0).intValue();
        assertTrue(remain >= 1 && remain <= 30);
        idle(remain - 1);
        assertEquals(1, codes.size());
        assertEquals(Long.valueOf(1), ticks.get(ticks.size() - 1));
        idle(1);
        assertEquals(2, codes.size());
        assertEquals(Long.valueOf(30), ticks.get(ticks.size() - 1));
        assertNotEquals(codes.get(0), codes.get(1));

        // Starting again with another key replaces the running one and emits a different code at
        // once.
        manager.start(app, "other-user", listener);
        assertNotEquals(codes.get(1), codes.get(2));
        manager.stop();
        // Two full periods after stop add no codes.
        idle(60);
        assertEquals(3, codes.size());
    }

    @Test
    public void noUserNoCode() {
        // An empty key yields a failure report and no code.
        manager.start(app, "", listener);
        assertTrue(codes.isEmpty());
        assertTrue(failure != null);
    }
}
