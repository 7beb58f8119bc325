/*
 * Drives voice enrolment, verification and deletion end to end from the security screen, feeding
 * audio through Robolectric's AudioRecord shadow. The shadow's source reads from recording and
 * advances played, while speak sets a new recording and holds the record button until the source
 * has consumed it. Both fields are volatile because the reads happen on the recorder's own thread
 * while the test thread polls them.
 */
package com.priverel.iam.mfa.android.app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.dialog.SureCancelDialog;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.VoicePrintSettingActivity_;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintError;
import com.priverel.iam.mfa.android.sdk.voiceprint.VoicePrintManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest extends SecurityTestSupport {
    private volatile byte[] recording = new byte[0];
    private volatile int played;

    /** Holds the screen's record button while the recording plays. */
    private void speak(Activity screen, byte[] pcm) throws Exception {
        // Resetting played before swapping in the new recording keeps the source from reading the
        // new array at the old offset.
        played = 0;
        recording = pcm;
        View button = screen.findViewById(R.id.btn);
        press(button, MotionEvent.ACTION_DOWN);
        // Waits up to 500 × 10 ms, about five seconds, for the whole recording to be read; the
        // extra 100 ms lets the last chunk be processed before the button is released.
        for (int i = 0; i < 500 && played < pcm.length; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        press(button, MotionEvent.ACTION_UP);
    }

    private static void press(View button, int action) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        button.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /** Opens the screen started last and grants it the microphone. */
    private Activity withMicrophone() throws Exception {
        Activity screen = next();
        // The opened screen has started another screen; its result is delivered back under request
        // code 2 with no data.
        shadowOf(screen).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 2, null);
        idle();
        return screen;
    }

    @Test
    public void voiceEnrolsFromRecordedAudioVerifiesAndIsDeleted() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Copies no more than the recorder asked for: with 1000 bytes left and a size of
                // 640, it copies 640, then 360, then 0 on every later read.
                int n = Math.min(size, recording.length - played);
                System.arraycopy(recording, played, buffer, offset, n);
                played += n;
                return n;
            }
        });
        click(R.id.rl_voice);
        Activity enroll = withMicrophone();
        // Five recordings made with the same arguments complete enrolment, after which the
        // enrolling screen finishes.
        for (int i = 0; i < 5; i++) {
            speak(enroll, VoicePrintManagerTest.voice(180, 1.2));
        }
        assertTrue(enroll.isFinishing());
        assertEquals(enrolled(), stateOf(R.id.tv_state_voice));
        // Home syncs the voice state from the server when it opens; the enrolment stays.
        Robolectric.buildActivity(HomeActivity_.class).setup();
        idle();
        assertEquals(enrolled(), stateOf(R.id.tv_state_voice));

        click(R.id.rl_voice);
        VoicePrintSettingActivity_ setting = next();
        setting.findViewById(R.id.mp_verify).performClick();
        Activity verify = withMicrophone();
        // A recording with a first argument of 700 instead of the 180 used at enrolment fails
        // verification and the screen stays open; one with 180 passes even with the second
        // argument changed to 1.5.
        speak(verify, VoicePrintManagerTest.voice(700, 1.2));
        assertEquals(VoicePrintError.FAIL_VERIFY.getMsg(), ShadowToast.getTextOfLatestToast());
        speak(verify, VoicePrintManagerTest.voice(180, 1.5));
        assertTrue(verify.isFinishing());
        assertEquals(setting.getString(R.string.msg_verify_success), ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.mp_del).performClick();
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        await(() -> setting.isFinishing());
        assertEquals("", stateOf(R.id.tv_state_voice));
    }
}
