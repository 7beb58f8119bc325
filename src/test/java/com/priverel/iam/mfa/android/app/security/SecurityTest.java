/*
 * Tests the security screen's local password, gesture and account password flows through MfaClient
 * and their activities. A local password is enrolled from the screen, verified in SDK_VERIFY mode
 * with the handler's result read from outcome, then deleted. A gesture is drawn with synthetic
 * touch events on the pattern's node views. The account password change is checked on the test
 * server and ends at the login screen with the session logged out.
 */
package com.priverel.iam.mfa.android.app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.dialog.SureCancelDialog;
import com.priverel.iam.mfa.android.app.helper.dialog.SureDialog;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaClient;
import com.priverel.iam.mfa.android.app.helper.mfa.Mode;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.ui.activities.GesturePrintEnrollActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.ModifyPasswordActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PasswordVerifyEnrollActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PasswordVerifySettingActivity_;
import com.priverel.iam.mfa.android.sdk.gestureprint.GesturePrintView;
import com.priverel.iam.mfa.android.sdk.password.PasswordError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest extends SecurityTestSupport {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clears outcome first so that a result from an earlier run is not mistaken for this one. The
     * screen is returned so that the caller can retype after a mismatch.
     */
    private Activity verifyPassword(String password) throws Exception {
        outcome = null;
        MfaClient.startWithOptions(security.get(), userId(), MfaMethod.NATIVEPASS, new VerifyOptions().setMode(Mode.SDK_VERIFY), handler);
        Activity verify = next();
        type(verify, R.id.password_et_first, password);
        verify.findViewById(R.id.password_btn).performClick();
        return verify;
    }

    @Test
    public void localPasswordIsSetFromSecurityThenVerifiesAndIsDeleted() throws Exception {
        assertEquals("", stateOf(R.id.tv_state_password_verify));
        click(R.id.rl_password_verify);
        PasswordVerifyEnrollActivity_ enroll = next();
        type(enroll, R.id.password_et_first, "2468");
        // A second entry that does not match must give INPUT_NOT_MATCH and keep the screen open;
        // after the retype the screen finishes.
        type(enroll, R.id.password_et_second, "2469");
        enroll.findViewById(R.id.password_btn).performClick();
        assertEquals(PasswordError.INPUT_NOT_MATCH.getMsg(), ShadowToast.getTextOfLatestToast());
        type(enroll, R.id.password_et_second, "2468");
        enroll.findViewById(R.id.password_btn).performClick();
        assertTrue(enroll.isFinishing());
        assertEquals(enrolled(), stateOf(R.id.tv_state_password_verify));

        Activity verify = verifyPassword("1357");
        // A wrong password shows NOT_MATCH and gives the handler nothing yet, so outcome stays
        // null while the same screen waits for a retry.
        assertEquals(PasswordError.NOT_MATCH.getMsg(), ShadowToast.getTextOfLatestToast());
        assertEquals(null, outcome);
        type(verify, R.id.password_et_first, "2468");
        verify.findViewById(R.id.password_btn).performClick();
        assertEquals("success", outcome);

        click(R.id.rl_password_verify);
        PasswordVerifySettingActivity_ setting = next();
        setting.findViewById(R.id.mp_del).performClick();
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        idle();
        assertTrue(setting.isFinishing());
        assertEquals("", stateOf(R.id.tv_state_password_verify));
        verifyPassword("2468");
        // After deletion, the handler receives the NOT_ENROLL code as its outcome, not the
        // message.
        assertEquals(PasswordError.NOT_ENROLL.getCode(), outcome);
    }

    /**
     * Node numbers are 1-based, so draw(view, 1, 2, 3, 6) touches children 0, 1, 2 and 5. The
     * first point is ACTION_DOWN and later ones ACTION_MOVE, each at a node's centre, e.g. left 0
     * and right 100 give x 50. The pattern ends with ACTION_UP, then the main looper is idled for
     * 400 ms so delayed work runs.
     */
    private static void draw(GesturePrintView view, int... nodes) {
        for (int i = 0; i < nodes.length; i++) {
            View node = view.getChildAt(nodes[i] - 1);
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (node.getLeft() + node.getRight()) / 2f, (node.getTop() + node.getBottom()) / 2f);
        }
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void touch(View view, int action, float x, float y) {
        // The event is recycled after dispatch, which returns it to the pool, so it must not be
        // used afterwards.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void methodsStartAndResumeWithoutAHandler() throws Exception {
        // Passes null handlers to both start and delete; the test requires only that enrolment
        // finishes and that neither call throws.
        MfaClient.startSimple(security.get(), userId(), MfaMethod.NATIVEPASS, null, null);
        PasswordVerifyEnrollActivity_ enroll = next();
        type(enroll, R.id.password_et_first, "2468");
        type(enroll, R.id.password_et_second, "2468");
        enroll.findViewById(R.id.password_btn).performClick();
        assertTrue(enroll.isFinishing());
        // the face's stored data is deleted; there is none
        MfaClient.delete(security.get(), userId(), MfaMethod.FACE, null);
    }

    @Test
    public void gestureIsChangedFromItsSetting() throws Exception {
        click(R.id.rl_gesture);
        Activity setting = next();
        setting.findViewById(R.id.mp_update_g).performClick();
        GesturePrintEnrollActivity_ enroll = next();
        GesturePrintView view = enroll.findViewById(R.id.gestureprint_view);
        // The same pattern is drawn twice before the screen must be finishing and showing the
        // modify-success toast.
        draw(view, 1, 2, 3, 6);
        draw(view, 1, 2, 3, 6);
        assertTrue(enroll.isFinishing());
        assertEquals(setting.getString(R.string.msg_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals(security.get().getString(R.string.label_open_yes), stateOf(R.id.tv_state_gesture));
    }

    @Test
    public void accountPasswordChangesOnTheServerThenLoginOpens() throws Exception {
        click(R.id.rl_modify_password);
        ModifyPasswordActivity_ modify = next();
        type(modify, R.id.password_et_old, "secret12");
        type(modify, R.id.password_et_first, "newPass34");
        type(modify, R.id.password_et_second, "newPass34");
        modify.findViewById(R.id.password_btn).performClick();
        // Waits for the SureDialog that follows the change; by then the server must already hold
        // the new password.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SureDialog;
            }
        });
        assertEquals("newPass34", server.getUser("alice").password);
        ((SureDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so next() can still take it
                // afterwards.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(LoginWithUserNameActivity_.class, next().getClass());
        // Confirming the dialog must also log the session out.
        assertTrue(!session().isLoggedIn());
    }
}
