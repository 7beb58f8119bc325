/*
 * Runs the voiceprint flow end to end under Robolectric by feeding made-up PCM clips to the
 * shadowed AudioRecord. setUp points the record source at the recording and played pair. speak
 * swaps in a clip, starts work once init succeeds and stops it after the clip has been read. Every
 * callback appends to events, and the last entry is taken as the outcome. Results reach events
 * only after the main looper is idled.
 */
package com.priverel.iam.mfa.android.sdk.voiceprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.cloud.SpeechUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoicePrintManagerTest {
    /**
     * The same instance serves every test, which is why the test begins with reset.
     */
    private final VoicePrintManager manager = VoicePrintManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private Activity act;
    /**
     * Volatile because the source advances these on the thread that reads audio, while speak polls
     * played from the test thread; played could not grow during its sleeps otherwise.
     */
    private volatile byte[] recording = new byte[0];
    private volatile int played;

    private final VoicePrintCallback callback = new VoicePrintCallback() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFail(VoicePrintError error) {
            events.add(error.name());
        }

        @Override
        public void onStep(int index, String speakStr) {
            events.add("step " + index);
        }

        @Override
        public void onStepFail(VoicePrintError error) {
            events.add(error.name());
        }
    };

    @Before
    public void setUp() {
        SpeechUtility.createUtility(null, "appid=test");
        act = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // n is 0 once the clip is used up, so later reads return no bytes rather than -1;
                // for example, 38400 bytes left and size 1280 gives 1280.
                int n = Math.min(size, recording.length - played);
                System.arraycopy(recording, played, buffer, offset, n);
                played += n;
                return n;
            }
        });
    }

    /** 16-bit mono speech at 16 kHz: a tone of the given pitch with two overtones. */
    public static byte[] voice(double pitch, double seconds) {
        // Two bytes a sample: 1.2 s gives 19200 samples, or 38400 bytes.
        byte[] pcm = new byte[(int) (16000 * seconds) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            double t = i / 16000.0, s = 0;
            for (int k = 1; k <= 3; k++) {
                s += Math.sin(2 * Math.PI * pitch * k * t) / k;
            }
            // The partials have amplitudes 1, 1/2 and 1/3, so their sum stays below 1.84 and 6000
            // times it stays under about 11000, inside the short range.
            short v = (short) (6000 * s);
            // Little-endian: the low byte comes first.
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    /**
     * Runs everything queued on the main looper, so callbacks waiting there have run before events
     * is read.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the record button while the recording plays, as the voice screens do. */
    private String speak(final String uid, final int sst, byte[] pcm) throws InterruptedException {
        // played is cleared before the new clip goes in. In the other order, a read could pair an
        // old offset with a shorter clip, and n would turn negative.
        played = 0;
        recording = pcm;
        manager.init(act, new VoicePrintCallback() {
            @Override
            public void onSuccess() {
                // Work starts only after init reports success; a failure is recorded as "init"
                // plus the error instead.
                manager.startWork(act, uid, sst, callback);
            }

            @Override
            public void onFail(VoicePrintError error) {
                events.add("init " + error);
            }
        });
        idle();
        // Waits at most 500 × 10 ms = 5 s for the whole clip to be read.
        for (int i = 0; i < 500 && played < pcm.length; i++) {
            Thread.sleep(10);
        }
        // A further 100 ms passes before stopWork, which stands for releasing the button.
        Thread.sleep(100);
        manager.stopWork();
        idle();
        // The outcome is the last event; with no events this throws IndexOutOfBoundsException.
        return events.get(events.size() - 1);
    }

    @Test
    public void recordedVoiceEnrollsThenVerifies() throws Exception {
        manager.reset();
        manager.init(act, new VoicePrintCallback() {
            @Override
            public void onSuccess() {
                manager.initPasswords(callback);
            }

            @Override
            public void onFail(VoicePrintError error) {
            }
        });
        idle();
        assertEquals("step 0", events.get(0));
        // initPasswords reports step 0 and leaves an eight-digit text to read.
        assertTrue(manager.getSpeakText().matches("\\d{8}"));

        // 0.3 s (9600 bytes) is rejected as too short and does not advance the step, so the next
        // five full clips give steps 1 to 4 and then success.
        assertEquals(VoicePrintError.MSS_ERROR_IVP_UTTER_TOO_SHORT.name(), speak("alice", VoicePrintManager.SST_ENROLL, voice(180, 0.3)));
        for (int i = 1; i < 5; i++) {
            assertEquals("step " + i, speak("alice", VoicePrintManager.SST_ENROLL, voice(180, 1.2)));
        }
        assertEquals("success", speak("alice", VoicePrintManager.SST_ENROLL, voice(180, 1.2)));
        assertTrue(VoicePrintApi.hasEnroll(act, "alice"));

        manager.getVerifyNumPwd();
        // A 700 Hz voice fails against the 180 Hz enrolment, while the enrolled pitch at 1.5 s
        // passes.
        assertEquals(VoicePrintError.FAIL_VERIFY.name(), speak("alice", VoicePrintManager.SST_VERIFY, voice(700, 1.2)));
        assertEquals("success", speak("alice", VoicePrintManager.SST_VERIFY, voice(180, 1.5)));

        events.clear();
        VoicePrintApi.delete(act, "alice", callback);
        idle();
        // delete reports exactly one event, success.
        assertEquals(Arrays.asList("success"), events);
        assertFalse(VoicePrintApi.hasEnroll(act, "alice"));
        // Once deleted, even the enrolled voice no longer verifies.
        assertEquals(VoicePrintError.FAIL_VERIFY.name(), speak("alice", VoicePrintManager.SST_VERIFY, voice(180, 1.5)));
    }
}
