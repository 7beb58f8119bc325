/*
 * Drives gesture enrolment and verification by dispatching touches onto a GesturePrintView placed
 * in a hand-built layout beside the hint TextView, both carrying the SDK's ids. draw moves through
 * node centres, lifts, then advances the looper so the view can reset, and returns the hint shown
 * afterwards; outcomes arrive in AuthResult.
 */
package com.priverel.iam.mfa.android.sdk.gestureprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverel.iam.mfa.android.sdk.AuthResult;
import com.priverel.iam.mfa.android.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GesturePrintAuthTest {
    private final GesturePrintAuth auth = GesturePrintManager.getInstance();
    private final AuthResult result = new AuthResult();
    private Activity act;
    private GesturePrintView view;
    private TextView hint;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(act);
        root.setOrientation(LinearLayout.VERTICAL);
        hint = new TextView(act);
        hint.setId(R.id.gestureprint_indicator);
        view = new GesturePrintView(act);
        view.setId(R.id.gestureprint_view);
        root.addView(hint);
        // A fixed 300 by 300 size gives the nodes laid-out bounds whose centres draw can hit.
        root.addView(view, new LinearLayout.LayoutParams(300, 300));
        act.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a pattern through the given nodes (1..9) and lets the view reset. */
    private String draw(int... nodes) {
        for (int i = 0; i < nodes.length; i++) {
            // Nodes are numbered 1 to 9 and map to children 0 to 8, so node 6 is child 5.
            View node = view.getChildAt(nodes[i] - 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(action, (node.getLeft() + node.getRight()) / 2f, (node.getTop() + node.getBottom()) / 2f);
        }
        touch(MotionEvent.ACTION_UP, 0, 0);
        // 400 ms of looper time lets the view's delayed work run before the hint is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return hint.getText().toString();
    }

    private void touch(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void drawnPatternEnrollsThenVerifies() {
        // GesturePrintManager.getInstance and GesturePrintAuth.getInstance return the same object.
        assertTrue(auth == GesturePrintAuth.getInstance());
        auth.enroll(act, "alice", result);
        assertEquals(act.getString(R.string.gestureprint_enroll_hint), hint.getText().toString());
        assertEquals(act.getString(R.string.gestureprint_enroll_repeat), draw(1, 2, 3, 6));
        // A second draw that differs from the first fails and nothing is reported; the next two
        // draws of the first pattern then complete enrolment, so a mismatch starts enrolment over.
        assertEquals(act.getString(R.string.gestureprint_enroll_repeat_fail), draw(1, 4, 7, 8));
        assertNull(result.last);
        draw(1, 2, 3, 6);
        draw(1, 2, 3, 6);
        assertEquals("success", result.last);
        assertTrue(auth.hasEnroll(act, "alice"));

        result.last = null;
        auth.verify(act, "alice", result);
        assertEquals(act.getString(R.string.gestureprint_verify_fail), draw(1, 2, 3, 9));
        // A two-node pattern is rejected with a minimum of 4 shown in the hint and reports neither
        // success nor failure.
        assertEquals(String.format(act.getString(R.string.gestureprint_short), 4), draw(1, 2));
        assertNull(result.last);
        draw(1, 2, 3, 6);
        assertEquals("success", result.last);
    }

    @Test
    public void verifyWithoutPatternAndReenrollOfSamePattern() {
        auth.verify(act, "bob", result);
        assertEquals(GesturePrintError.NOT_ENROLL.getCode(), result.last);

        auth.enroll(act, "bob", result);
        draw(5, 6, 9, 8);
        draw(5, 6, 9, 8);
        auth.enroll(act, "bob", result);
        // Enrolling again with the pattern already stored is refused in the hint on the first
        // draw.
        assertEquals(act.getString(R.string.gestureprint_enroll_exist), draw(5, 6, 9, 8));
    }
}
