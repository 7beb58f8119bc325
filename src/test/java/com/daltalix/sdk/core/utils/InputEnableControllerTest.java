/*
 * Checks that InputEnableController tells its listener only when the combined filled state of its
 * fields changes, and that it stops listening once released.
 */
package com.daltalix.sdk.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputEnableControllerTest {

    @Test
    public void targetIsEnabledOnlyWhileEveryFieldHasText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText username = new EditText(activity);
        EditText password = new EditText(activity);
        final List<Boolean> changes = new ArrayList<>();
        InputEnableController controller = new InputEnableController(activity, new EditText[]{username, password},
                new InputEnableController.OnTargetEnableChangedListener() {
                    public void onTargetEnableChanged(boolean enable) {
                        changes.add(enable);
                    }
                }, false);

        // Trace: with only username filled, password is still empty, so nothing is reported.
        // Filling password reports true. Editing password keeps both filled, so nothing is
        // reported. Clearing username reports false.
        username.setText("alice");
        password.setText("s3cret");
        password.setText("s3cret!");
        username.setText("");
        assertEquals("[true, false]", changes.toString());

        // After release, text changes no longer reach the listener, so the count stays at 2.
        controller.release();
        username.setText("bob");
        assertEquals(2, changes.size());
    }
}
