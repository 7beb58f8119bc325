/*
 * Drives one login through the app against the test server from AppTestSupport, moving between
 * screens with StartTest's helpers. nextStarted takes the intent the current screen launched,
 * launch builds that screen, and returnResult hands a finished screen's result back to the screen
 * that started it. The user is created with a bound phone, and the SMS code the app requests is
 * read back from the server to type in. The steps must follow the app's own order, because each
 * check takes whichever screen was started next.
 */
package com.priverel.iam.mfa.android.app;

import static com.priverel.iam.mfa.android.app.StartTest.draw;
import static com.priverel.iam.mfa.android.app.StartTest.launch;
import static com.priverel.iam.mfa.android.app.StartTest.nextStarted;
import static com.priverel.iam.mfa.android.app.StartTest.returnResult;
import static com.priverel.iam.mfa.android.app.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.ui.activities.GesturePrintEnrollActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.GesturePrintVerifyActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.UserProfilePhoneVerifyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * A user whose phone is bound logs in on a new device: the server asks for an SMS check of that
 * number first; once the gesture is set, the next start unlocks with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerifyAndGestureUnlockTest extends AppTestSupport {

    private static final String PHONE = "13900139000";

    @Before
    public void setUp() throws Exception {
        startServerAndApp();
        // Binding PHONE here is what the verify screen later shows, masked and read-only.
        server.createUser("bob", "bob2024", PHONE);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void smsCheckOfTheBoundNumberThenTheGestureUnlocksTheNextStart() throws Exception {
        Activity login = Robolectric.setupActivity(LoginWithUserNameActivity_.class);
        ((TextView) login.findViewById(R.id.et_username)).setText("bob");
        ((TextView) login.findViewById(R.id.et_password)).setText("bob2024");
        login.findViewById(R.id.btn_login).performClick();

        Intent verifyIntent = nextStarted();
        final Activity verify = launch(verifyIntent);
        assertTrue(verify instanceof UserProfilePhoneVerifyOperationActivity_);
        TextView phone = verify.findViewById(R.id.et_phone);
        // The mask keeps the first three and last four digits of 13900139000 and stars the four
        // between them.
        assertEquals("139****9000", phone.getText().toString());
        assertFalse(phone.isEnabled());
        verify.findViewById(R.id.tv_sms_request).performClick();
        // The SMS request runs in the background, so the code exists on the server only once this
        // poll sees it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getLastSmsCode(PHONE) != null;
            }
        });
        ((TextView) verify.findViewById(R.id.et_sms)).setText(server.getLastSmsCode(PHONE));
        verify.findViewById(R.id.btn_concern).performClick();
        // The confirm click finishes the screen only after the code is accepted, so the test waits
        // before passing the result on.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verify.isFinishing();
            }
        });
        // Login started the verify screen for a result, and only this hand-back lets it go on to
        // gesture enrollment.
        returnResult(verify, verifyIntent, login);

        Activity enroll = launch(nextStarted());
        assertTrue(enroll instanceof GesturePrintEnrollActivity_);
        // The same pattern is drawn twice, the second time as confirmation, before home starts.
        draw(enroll, 7, 5, 3, 6);
        draw(enroll, 7, 5, 3, 6);
        assertTrue(launch(nextStarted()) instanceof HomeActivity_);

        // the next start: the session is kept and the gesture unlocks it
        Robolectric.setupActivity(LoginWithUserNameActivity_.class);
        // With the session kept, the login screen forwards straight to the gesture unlock.
        Activity unlock = launch(nextStarted());
        assertTrue(unlock instanceof GesturePrintVerifyActivity_);
        // A three-point prefix of the enrolled pattern is rejected and leaves the unlock screen
        // open.
        draw(unlock, 7, 5, 3);
        assertFalse(unlock.isFinishing());
        draw(unlock, 7, 5, 3, 6);
        assertTrue(launch(nextStarted()) instanceof HomeActivity_);
    }
}
