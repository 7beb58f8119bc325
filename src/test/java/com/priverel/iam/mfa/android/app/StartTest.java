/*
 * Drives the whole start of the app under Robolectric against a local IamServer. The test resets
 * the service locator and cache as a new process would, writes the server address, then follows
 * each started intent through permission, guide, login, phone binding, gesture enrolment and home.
 * Each screen is built from the intent the previous one started and then passed to show. Results
 * between screens are handed back with returnResult, since Robolectric does not deliver them
 * itself. The static helpers are also used by ThirdPartyTest.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.ui.activities.GesturePrintEnrollActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.GuideActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PermissionActivity;
import com.priverel.iam.mfa.android.app.ui.activities.SplashActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.UserProfilePhoneBindOperationActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import iamserver.IamServer;

/**
 * The start: the manifest's launcher asks for its permissions, sets the SDK up and opens the guide;
 * its button leads to login, then to phone binding with the code that the server sent, to gesture
 * enrolment and to home, whose one-time code changes with each period. {@link #show} is told of
 * each screen.
 */
@RunWith(RobolectricTestRunner.class)
// instrumented, so that the one-time codes follow the clock that the looper advances
@Config(instrumentedPackages = "com.priverel.iam.mfa.android.sdk.otp")
public class StartTest {

    static final String USER = "alice";
    static final String PASSWORD = "alice2024";
    static final String PHONE = "13800138000";

    /**
     * Set by the test itself and stopped in tearDown.
     */
    IamServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Called with each screen once it shows. */
    protected void show(Activity activity) throws Exception {
    }

    @Test
    public void launcherGuideLoginPhoneAndGestureLeadHome() throws Exception {
        // alice must exist before login, and the base URL must be known before it is written into
        // the setting below.
        server = new IamServer().start(0);
        server.createUser(USER, PASSWORD, null);
        TechApplication app = (TechApplication) RuntimeEnvironment.getApplication();
        // a new process: no services built yet, the setting written before the start
        Field services = ServiceLocator.class.getDeclaredField("services");
        services.setAccessible(true);
        services.set(ServiceLocator.getInstance(), null);
        CacheManager.getInstance().setContext(app);
        CacheManager.getInstance().clearCaches();
        // commit writes synchronously, so the splash screen reads the address on its first start.
        app.getSharedPreferences("config", 0).edit().putString("rest_server", server.getBaseUrl()).commit();

        // The launcher intent comes from the manifest, so the test starts exactly where the
        // installed app starts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        assertTrue(splash instanceof SplashActivity_);

        Intent permissionIntent = nextStarted();
        Activity permission = open(permissionIntent);
        assertTrue(permission instanceof PermissionActivity);
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // requested permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The permission screen finished for a result, and the splash screen only goes on once it
        // receives that result.
        returnResult(permission, permissionIntent, splash);

        Activity guide = open(nextStarted());
        assertTrue(guide instanceof GuideActivity_);
        // The guide's button is found by its exact text, not by id.
        findText(guide.getWindow().getDecorView(), guide.getString(R.string.begin_app)).performClick();

        Activity login = open(nextStarted());
        assertTrue(login instanceof LoginWithUserNameActivity_);
        ((TextView) login.findViewById(R.id.et_username)).setText(USER);
        ((TextView) login.findViewById(R.id.et_password)).setText(PASSWORD);
        show(login);
        login.findViewById(R.id.btn_login).performClick();

        Intent bindIntent = nextStarted();
        final Activity bind = open(bindIntent);
        assertTrue(bind instanceof UserProfilePhoneBindOperationActivity_);
        ((TextView) bind.findViewById(R.id.et_phone)).setText(PHONE);
        bind.findViewById(R.id.tv_sms_request).performClick();
        // The code only exists once the server has handled the SMS request, which happens off the
        // main thread.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getLastSmsCode(PHONE) != null;
            }
        });
        ((TextView) bind.findViewById(R.id.et_sms)).setText(server.getLastSmsCode(PHONE));
        show(bind);
        bind.findViewById(R.id.btn_concern).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        // The server now holds the phone for alice, so the binding really reached it.
        assertEquals(PHONE, server.getUser(USER).mobile);
        returnResult(bind, bindIntent, login);

        Activity enroll = open(nextStarted());
        assertTrue(enroll instanceof GesturePrintEnrollActivity_);
        // Enrolment takes the same pattern twice, first to draw it and then to confirm it. show
        // runs between the two drawings.
        draw(enroll, 1, 2, 3, 6);
        show(enroll);
        draw(enroll, 1, 2, 3, 6);

        Activity home = open(nextStarted());
        assertTrue(home instanceof HomeActivity_);
        // A code of anything other than six digits means some digit image was missing or
        // unmatched.
        String code = otpShown(home);
        assertTrue(code, code.matches("\\d{6}"));
        // Advancing the looper's clock by 30 seconds is expected to cross into a new code period.
        // This only works because the OTP package is instrumented to follow that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotEquals(code, otpShown(home));
        show(home);
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds. Each round sleeps 10 ms of real time so background threads can run,
        // and advances the main looper by 100 ms. That gives about 5 s real and 50 s simulated
        // before the final assert fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("condition not reached", condition.call());
    }

    /** The next activity of the app that is started. */
    static Intent nextStarted() throws Exception {
        // A one-element array lets the anonymous Callable hand its result out.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the platform's own screens (the permission prompt) are left aside
                while (next[0] == null || next[0].getComponent() == null) {
                    // Intents without a component are consumed and skipped. If the queue is empty
                    // the poll reports false, so waitFor keeps idling until the app starts
                    // something.
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    if (next[0] == null) return false;
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    Activity open(Intent intent) throws Exception {
        Activity activity = launch(intent);
        show(activity);
        return activity;
    }

    static Activity launch(Intent intent) throws Exception {
        // The class named by the intent's component is loaded and must be an Activity, or
        // asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work that onResume posted, so the returned screen is settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands the result of a finished screen to the one that started it for a result. */
    static void returnResult(Activity child, Intent childIntent, Activity parent) {
        // The child must already have finished, otherwise its result code and intent are not
        // final.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(childIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Depth-first search that returns the first view in child order whose whole text equals the
     * given string, or null if none matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws a pattern through the given points (1..9) of the gesture view. */
    static void draw(Activity activity, int... points) {
        ViewGroup view = activity.findViewById(R.id.gestureprint_view);
        // Runs one step more than there are points. For 1,2,3,6 it sends DOWN at child 0, MOVE at
        // children 1, 2 and 5, then UP at child 5 again, because Math.min holds the last index.
        for (int i = 0; i <= points.length; i++) {
            // Points count from 1 in the view's child order, so point 6 is child index 5.
            View point = view.getChildAt(points[Math.min(i, points.length - 1)] - 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event lands at the centre of that point's laid-out bounds.
            MotionEvent event = MotionEvent.obtain(0, 0, action, (point.getLeft() + point.getRight()) / 2f, (point.getTop() + point.getBottom()) / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Gives the gesture view time for its delayed handling of the finished pattern.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The six digits that the one-time code images show. */
    static String otpShown(Activity home) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // The images are iv_app_0 to iv_app_5, looked up by name.
            int id = home.getResources().getIdentifier("iv_app_" + i, "id", home.getPackageName());
            Drawable shown = ((ImageView) home.findViewById(id)).getDrawable();
            // Each image is compared with ic_otp_0 to ic_otp_9 by constant state. A matching digit
            // is appended, and an empty image adds nothing, which makes the code shorter than six.
            for (int digit = 0; digit < 10 && shown != null; digit++) {
                int res = home.getResources().getIdentifier("ic_otp_" + digit, "drawable", home.getPackageName());
                if (home.getResources().getDrawable(res, null).getConstantState() == shown.getConstantState()) {
                    code.append(digit);
                }
            }
        }
        return code.toString();
    }
}
