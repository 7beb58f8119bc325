/*
 * Covers the username login screen with the server running. Clicks start work that ends later, so
 * each test awaits a dialog, toast or started screen before checking the session that the service
 * locator holds. openLoginAndType must run before the helpers that read `login`. startApp is
 * called again inside tests: once to read the stored session as a new process would, once to start
 * from another server address.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.helper.dialog.SureDialog;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.SettingServerActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.UserProfilePhoneBindOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    private LoginWithUserNameActivity_ login;

    @Before
    public void setUp() throws Exception {
        startServerAndApp();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private void openLoginAndType(String user, String password) {
        // setupActivity runs the screen through to resume before the fields are typed into.
        login = Robolectric.setupActivity(LoginWithUserNameActivity_.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
    }

    private static UserSession session() {
        return ServiceLocator.getInstance().get(UserSession.class);
    }

    private Callable<Boolean> nextScreenStarted() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks rather than takes, so the test can still take the same intent afterwards.
                return shadowOf(login).peekNextStartedActivityForResult() != null;
            }
        };
    }

    private static Callable<Boolean> warningShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SureDialog;
            }
        };
    }

    @Test
    public void loginWarnsOfTheWeakPasswordThenKeepsTheSessionAndOpensPhoneBinding() throws Exception {
        // A three-letter password brings up the password warning before any next screen.
        server.createUser("alice", "abc", null);
        openLoginAndType("alice", "abc");
        login.findViewById(R.id.btn_login).performClick();

        await(warningShown());
        SureDialog warning = (SureDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.getContentView().getText().toString().startsWith("The password is weak"));
        // Only confirming the warning starts the phone binding screen, for a result.
        warning.getSureView().performClick();
        await(nextScreenStarted());

        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(UserProfilePhoneBindOperationActivity_.class.getName(), next.getComponent().getClassName());
        String apiKey = server.getUser("alice").apiKey;
        // The session's user id is the API key that the server holds for the user.
        assertEquals(apiKey, session().getUserInfo().getUserId());

        // a new process finds the session in the preferences
        startApp(server.getBaseUrl());
        assertTrue(session().isLoggedIn());
        assertEquals(apiKey, session().getUserInfo().getUserId());
        assertEquals("alice", session().getUserInfo().getAccount());
    }

    @Test
    public void aPolicyThatForbidsLoginEndsTheSessionAfterTheWarningAndStaysOnTheLoginScreen() throws Exception {
        server.createUser("alice", "abc", null).enableLogin = false;
        openLoginAndType("alice", "abc");
        login.findViewById(R.id.btn_login).performClick();
        await(warningShown());
        // The session exists while the warning is up; confirming it ends the session here.
        assertTrue(session().isLoggedIn());

        ((SureDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        // Runs the work that the confirm posted before the session is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session().isLoggedIn());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsKeepLoginOff() throws Exception {
        server.createUser("alice", "secret12", null);
        openLoginAndType("alice", "");
        // Login stays disabled while a field is empty and turns on once both have text.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        ((EditText) login.findViewById(R.id.et_password)).setText("wrong1");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The toast shows the server's message text.
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void hiddenServerSettingSavesTheAddressThatTheNextLoginUses() throws Exception {
        server.createUser("alice", "secret12", null);
        // The app starts with an address where the test server does not listen.
        startApp("http://127.0.0.1:9/ngiam-rst");
        openLoginAndType("monster", "iam");
        // These credentials open the server setting screen instead of logging in. It starts at
        // once, with no wait.
        login.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SettingServerActivity_.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so the settings screen receives whatever the login screen
        // put in it.
        ActivityController<SettingServerActivity_> controller = Robolectric.buildActivity(SettingServerActivity_.class, next).setup();
        SettingServerActivity_ setting = controller.get();
        ((TextView) setting.findViewById(R.id.et_address)).setText(server.getBaseUrl());
        setting.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(setting.isFinishing());
        // Saving stores the typed address under rest_server and closes the settings screen.
        assertEquals(server.getBaseUrl(), CacheManager.getInstance().getString("rest_server", 2));

        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.btn_login).performClick();
        // The same login screen now reaches the server at the saved address, so the login
        // succeeds.
        await(nextScreenStarted());
        assertTrue(session().isLoggedIn());
    }
}
