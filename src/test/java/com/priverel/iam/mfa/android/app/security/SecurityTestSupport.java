/*
 * Base for app-level security screen tests. Before each test it starts the server and the app,
 * creates and logs in a user, and opens the security screen; after each test it stops the server.
 * Subclasses press rows with click, follow any screen the app starts with next, and read a row's
 * label back with stateOf. The main looper is idled after every step that posts work, so
 * assertions see the effects of that work.
 */
package com.priverel.iam.mfa.android.app.security;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.SDKError;
import com.priverel.iam.mfa.android.app.AppTestSupport;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.SecurityActivity_;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logs alice in on the server stand-in and opens the security screen; follows the screens it starts. */
public abstract class SecurityTestSupport extends AppTestSupport {

    protected ActivityController<SecurityActivity_> security;

    /** The last outcome an MfaHandler was given. */
    protected String outcome;

    /**
     * Each callback overwrites outcome, so only the latest report is kept; an error is stored as
     * its code.
     */
    protected final MfaHandler handler = new MfaHandler() {
        @Override
        public void onSuccess() {
            outcome = "success";
        }

        @Override
        public void onError(SDKError error) {
            outcome = error.getCode();
        }

        @Override
        public void onCancel() {
            outcome = "cancel";
        }
    };

    /**
     * The order matters: the user can only be created once the server is running, and
     * AppHelper.onLoginSuccess follows the session login before the screen is built.
     */
    @Before
    public void logInAndOpenSecurity() throws Exception {
        startServerAndApp();
        server.createUser("alice", "secret12", null);
        UserLoginParam param = new UserLoginParam();
        param.setUserName("alice");
        param.setPassword("secret12");
        session().login(param);
        AppHelper.onLoginSuccess();
        security = Robolectric.buildActivity(SecurityActivity_.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    protected static UserSession session() {
        return ServiceLocator.getInstance().get(UserSession.class);
    }

    protected static String userId() {
        return session().getUserInfo().getUserId();
    }

    protected static void idle() {
        // Runs everything already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the activity that was started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so successive calls follow
        // successive started screens in start order; the assertion fails the test when none is
        // queued.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // The class comes from the intent's component, so T must match the type the caller assigns
        // to, or the cast fails at that assignment.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Back on the security screen, as after the screens above it close. */
    protected String stateOf(int stateId) {
        // Going from pause through to resume runs the callbacks a screen gets when it becomes
        // visible again, so the label read afterwards reflects changes made by other screens.
        security.pause().stop().restart().start().resume();
        return ((TextView) security.get().findViewById(stateId)).getText().toString();
    }

    protected String enrolled() {
        // The label a row shows once its factor is set up; results of stateOf are compared against
        // it.
        return security.get().getString(R.string.label_setting_yes);
    }

    protected void click(int id) {
        security.get().findViewById(id).performClick();
        idle();
    }
}
