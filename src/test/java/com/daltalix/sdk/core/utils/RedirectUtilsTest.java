/*
 * Checks the intents that RedirectUtils starts: their target class, their extras and their launch
 * flags. All are read back from Robolectric's record of started activities.
 */
package com.daltalix.sdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RedirectUtilsTest {

    @Test
    public void goActivityFromTheApplicationStartsANewTaskWithTheBundle() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle params = new Bundle();
        params.putString("url", "http://127.0.0.1/page");
        // The activity is started from the Application rather than from an Activity. Android
        // allows that only with FLAG_ACTIVITY_NEW_TASK, and the assertion below checks that the
        // flag is added.
        RedirectUtils.goActivity(app, Activity.class, params);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        // The bundle's entries arrive as extras on the started intent.
        assertEquals("http://127.0.0.1/page", started.getStringExtra("url"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void activityStartsForResultAndByClearTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        RedirectUtils.goActivityForResult(activity, Activity.class, 7);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        // Android answers a request for a result made into a new task with an immediate cancel, so
        // NEW_TASK must be absent here.
        assertEquals(0, forResult.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        RedirectUtils.goActivityByClearTopForUnReCrate(activity, Activity.class, new Bundle());
        int flags = shadow.getNextStartedActivity().getFlags();
        // Masking ignores any other flags but requires both CLEAR_TOP and SINGLE_TOP to be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
