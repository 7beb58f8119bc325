/*
 * Robolectric tests of the logged-in session against the local IAM server that AppTestSupport
 * runs. They cover the user protocol page, a log-off code from the server ending the session
 * through a confirm dialog, encoded storage and restore of the session, cache defaults and
 * clearing, and the crash handler chain. Before each test setUp starts the server and the app and
 * creates alice, and tearDown stops the server. Every test reaches the current UserSession through
 * ServiceLocator, so state set up in one step is seen by the next.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.daltalix.sdk.core.async.AsyncExecutor;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.CrashHandler;
import com.priverel.iam.mfa.android.app.helper.callback.LoadingCallback;
import com.priverel.iam.mfa.android.app.helper.dialog.SureDialog;
import com.priverel.iam.mfa.android.app.model.UserDetail;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.SessionService;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.WebActivity_;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        // The account is created only after this start, on the server that startServerAndApp
        // provides.
        startServerAndApp();
        server.createUser("alice", "secret12", null);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Looked up on each call instead of kept, so a test always gets the instance the locator holds
     * at that moment.
     */
    private static UserSession session() {
        return ServiceLocator.getInstance().get(UserSession.class);
    }

    /**
     * AppHelper only records a started intent. Building WebActivity_ from that intent runs it
     * through setup, meaning create, start and resume. getNextStartedActivity takes the intent off
     * the queue, so later checks see only newer starts.
     */
    private WebActivity_ openUserProtocol() {
        AppHelper.openUserProtocol(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(WebActivity_.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void userProtocolOpensInTheInAppWebPage() {
        WebActivity_ web = openUserProtocol();
        // The page's WebView is the first child that the screen adds into the fl_web container.
        WebView webView = (WebView) ((FrameLayout) web.findViewById(R.id.fl_web)).getChildAt(0);
        // The root is the base URL cut at its last slash, so a base ending in "/api" loses that
        // segment and the page path is appended to what remains.
        String root = server.getBaseUrl().substring(0, server.getBaseUrl().lastIndexOf('/'));
        assertEquals(root + "/mobile/protocal.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void logOffCodeFromTheServerEndsTheSession() throws Exception {
        // Logs alice in and runs the post-login step, so the app holds a live session with her api
        // key.
        UserLoginParam param = new UserLoginParam();
        param.setUserName("alice");
        param.setPassword("secret12");
        session().login(param);
        AppHelper.onLoginSuccess();
        // The open screen hosts the loading callback below, and its finishing is what the test
        // waits for.
        final WebActivity_ screen = openUserProtocol();

        // the session is closed elsewhere; the next call is answered with IAM_MOBILE_001
        HttpURLConnection other = (HttpURLConnection) new URL(server.getBaseUrl() + "/v1/sdk/client/auth/logout").openConnection();
        // A direct POST with alice's apiKey header ends her session on the server without the app
        // knowing, so the app's stored key is now stale.
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        other.setRequestProperty("userApiKey", server.getUser("alice").apiKey);
        try (OutputStream out = other.getOutputStream()) {
            out.write("{}".getBytes("UTF-8"));
        }
        // A 200 confirms the server ended the session before the app makes its next call.
        assertEquals(200, other.getResponseCode());

        // onExecute runs getUserDetail with the stale key. The test expects the LoadingCallback
        // bound to the screen to answer the server's log-off code with a SureDialog.
        new AsyncExecutor().execute(new LoadingCallback<UserDetail>(screen) {
            @Override
            public UserDetail onExecute() {
                return session().getUserDetail();
            }
        });
        // Polls until the latest dialog is a SureDialog that is actually showing, not only
        // created.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SureDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((SureDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        // Confirming the dialog is expected to finish the screen, and the other checks wait for
        // that.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The local session is cleared, and the next started activity is the user-name login
        // screen.
        assertFalse(session().isLoggedIn());
        assertEquals(LoginWithUserNameActivity_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sessionIsStoredEncodedAndRestoredWithItsBindStatus() {
        UserLoginParam param = new UserLoginParam();
        param.setUserName("alice");
        param.setPassword("secret12");
        session().login(param);
        String apiKey = server.getUser("alice").apiKey;
        // MODE_PRIVATE is 0. The raw api key must not appear among the values of the "config"
        // preferences, which shows it is stored encoded.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getAll().containsValue(apiKey));

        // as the next start of the app reads it
        UserSession restored = SessionService.create(RuntimeEnvironment.getApplication());
        // Restoring decodes the stored value, so the user id comes back equal to the server's
        // apiKey.
        assertEquals(apiKey, restored.getUserInfo().getUserId());
        assertTrue(restored.isLoggedIn());
        // alice has bound nothing in this test, so the restored bind status is false.
        assertFalse(restored.isBound());
    }

    @Test
    public void cacheGivesTheDefaultOfAMissingDoubleAndClearsAllAfterClearCaches() {
        CacheManager cache = CacheManager.getInstance();
        // A key that was never written gives back the default. A delta of 0 demands the exact
        // value 2.5.
        assertEquals(2.5, cache.getDouble("missing", 2.5, CacheManager.TYPE_PREFERENCES), 0);
        cache.putString("kept", "value", CacheManager.TYPE_PREFERENCES);
        // Both clears run, and afterwards the preference written just before must be gone.
        cache.clearCaches();
        cache.clearAll();
        assertFalse(cache.contains("kept", CacheManager.TYPE_PREFERENCES));
    }

    @Test
    public void uncaughtCrashReachesTheCrashReporter() {
        // Records what reaches the handler that stands for the platform's, so the test can check
        // the chain.
        final List<Throwable> systemHandler = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed first, so that CrashHandler.init sees it as the existing default handler and
        // wraps it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                systemHandler.add(e);
            }
        });
        try {
            // as TechApplication.onCreate does it, on top of the platform's handler
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            CrashReport.initCrashReport(RuntimeEnvironment.getApplication());
            RuntimeException crash = new RuntimeException("boom");
            // The new default handler is called directly instead of throwing, so the test thread
            // survives the crash.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // The crash reaches the reporter's list, goes on exactly once to the earlier handler,
            // and the process is marked as killed.
            assertTrue(CrashReport.getReports().contains(crash));
            assertEquals(1, systemHandler.size());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // Puts the JVM-wide handler back, so later tests do not run with the app's crash
            // chain.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
