/*
 * Tests PasswordManager's enrol, verify and delete by typing into two EditTexts and clicking a
 * button, all carrying the SDK's password ids in a hand-built layout. enroll or verify is called
 * first; each submit then fills both fields and clicks, and the outcome is read from AuthResult
 * straight after the click.
 */
package com.priverel.iam.mfa.android.sdk.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.priverel.iam.mfa.android.sdk.AuthResult;
import com.priverel.iam.mfa.android.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordManagerTest {
    private final PasswordManager manager = PasswordManager.getInstance();
    private final AuthResult result = new AuthResult();
    private Activity act;
    private EditText first, second;
    private Button button;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(act);
        first = new EditText(act);
        first.setId(R.id.password_et_first);
        second = new EditText(act);
        second.setId(R.id.password_et_second);
        button = new Button(act);
        button.setId(R.id.password_btn);
        root.addView(first);
        root.addView(second);
        root.addView(button);
        act.setContentView(root);
    }

    private String submit(String one, String two) {
        first.setText(one);
        second.setText(two);
        button.performClick();
        // result.last is never reset here, so a click that reports nothing would return the
        // previous outcome.
        return result.last;
    }

    @Test
    public void typedPasswordEnrollsThenVerifies() {
        manager.enroll(act, "alice", result);
        // A mismatch and an empty first field are rejected while enrolment stays active for the
        // next submit.
        assertEquals(PasswordError.INPUT_NOT_MATCH.getCode(), submit("abc123", "abc124"));
        assertEquals(PasswordError.INPUT_EMPTY.getCode(), submit("", "abc123"));
        // spaces are stripped as they are typed
        assertEquals("success", submit("abc 123", "abc123"));
        assertTrue(manager.hasEnroll(act, "alice"));
        // A further submit while still enrolling reports EXISTS once a password is stored.
        assertEquals(PasswordError.EXISTS.getCode(), submit("abc123", "abc123"));

        manager.verify(act, "alice", result);
        // Verification compares only the first field; the second is left empty.
        assertEquals(PasswordError.NOT_MATCH.getCode(), submit("abc12", ""));
        assertEquals("success", submit("abc123", ""));
    }

    @Test
    public void verifyNeedsEnrollAndDeleteForgets() {
        manager.verify(act, "bob", result);
        assertEquals(PasswordError.NOT_ENROLL.getCode(), result.last);

        manager.enroll(act, "bob", result);
        submit("pw", "pw");
        // Delete reports success and forgets the enrolment.
        manager.delete(act, "bob", result);
        assertEquals("success", result.last);
        assertFalse(manager.hasEnroll(act, "bob"));
    }
}
