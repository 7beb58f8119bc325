/*
 * Drives the app's update flow under Robolectric against a test server. Each test publishes a
 * version, builds the home screen, waits for the prompt dialog and clicks through it. It then
 * checks the install intent, the progress notification, the login state or the failure toast.
 * setUp logs a user in through UserSession, so every test starts logged in, and tearDown stops the
 * server. Intents for started activities are collected into a shared list, and progress events
 * reach onDownloadInfo only while a test is registered on the default EventBus.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.RxDialogDownload;
import com.priverel.iam.mfa.android.app.helper.dialog.SureCancelDialog;
import com.priverel.iam.mfa.android.app.helper.dialog.SureDialog;
import com.priverel.iam.mfa.android.app.helper.download.DownloadInfo;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestSupport {

    /**
     * The MIME type that install intents carry; awaitStarted and the tampered-file test match
     * intent types against it.
     */
    private static final String APK = "application/vnd.android.package-archive";

    /**
     * Kept across awaitStarted calls because getNextStartedActivity removes each intent it
     * returns, so a second search still sees intents drained by the first one.
     */
    private final List<Intent> started = new ArrayList<>();
    /**
     * Only ever ORed towards true, so one event that saw the notification is enough; each test
     * runs on a new instance, so it starts false.
     */
    private boolean notificationShown;

    @Before
    public void setUp() throws Exception {
        // The user must exist on the server before login, so the order is: start the server,
        // create the user, then log in.
        startServerAndApp();
        server.createUser("alice", "secret12", "13800000001");
        UserLoginParam param = new UserLoginParam();
        param.setUserName("alice");
        param.setPassword("secret12");
        ServiceLocator.getInstance().get(UserSession.class).login(param);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * A condition for await that turns true only once the latest dialog is of the given class and
     * still showing; a dismissed dialog of that class does not count.
     */
    private static Callable<Boolean> dialogShown(final Class<?> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        };
    }

    /** Finds a started activity among all that were started so far, by its MIME type or class. */
    private Intent awaitStarted(final String what) throws Exception {
        // A one-element array, because the anonymous Callable cannot assign a local variable of
        // the enclosing method.
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Drains every intent queued since the last poll into the shared list before
                // searching it.
                for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    started.add(next);
                }
                for (Intent next : started) {
                    // Matches either the intent's MIME type or its component class name. The loop
                    // does not break, so the last match wins; the mandatory test searches for APK
                    // and then for the login screen's class name in the same list.
                    if (what.equals(next.getType()) || next.getComponent() != null && what.equals(next.getComponent().getClassName())) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Whether the download notification is up when each progress event is published. */
    @Subscribe
    public void onDownloadInfo(DownloadInfo info) {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks notification id 999 at the moment each event arrives rather than after the
        // download, so the assertion holds even if the notification is gone by the end.
        notificationShown |= shadowOf(notifications).getNotification(999) != null;
    }

    @Test
    public void homePromptsForANewerVersionThenDownloadsItWithProgressAndInstalls() throws Exception {
        // The mandatory flag is false here and true in the mandatory test, which is why this test
        // waits for a SureCancelDialog while that one waits for a SureDialog.
        server.publishVersion("4.1.3", 413, "New version", new String[]{"faster codes"}, false, "apk 413".getBytes("UTF-8"));
        Robolectric.buildActivity(HomeActivity_.class).setup();
        await(dialogShown(SureCancelDialog.class));
        SureCancelDialog prompt = (SureCancelDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.getContentView().getText().toString().contains("faster codes"));
        // Registering after the prompt appears and before the click means only download events are
        // sampled. Unregistering in finally keeps a failed wait from leaving this instance on the
        // shared default bus.
        EventBus.getDefault().register(this);
        try {
            prompt.getSureView().performClick();
            Intent install = awaitStarted(APK);
            assertNotNull(install.getData());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(notificationShown);
        // An optional update must leave the session logged in.
        assertTrue(ServiceLocator.getInstance().get(UserSession.class).isLoggedIn());
    }

    @Test
    public void mandatoryUpdateLogsOutBeforeItInstalls() throws Exception {
        server.publishVersion("4.2.0", 420, "Required version", new String[]{"security fix"}, true, "apk 420".getBytes("UTF-8"));
        Robolectric.buildActivity(HomeActivity_.class).setup();
        await(dialogShown(SureDialog.class));
        ((SureDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        Intent install = awaitStarted(APK);
        assertNotNull(install.getData());
        // The login screen is searched after the install intent, which is still found because the
        // drained intents stay in the shared list.
        awaitStarted(LoginWithUserNameActivity_.class.getName());
        assertFalse(ServiceLocator.getInstance().get(UserSession.class).isLoggedIn());
    }

    @Test
    public void aFileThatDoesNotMatchItsPublishedSha1IsNotInstalled() throws Exception {
        server.publishVersion("4.1.3", 413, "New version", new String[]{"faster codes"}, false, "apk 413".getBytes("UTF-8"));
        Robolectric.buildActivity(HomeActivity_.class).setup();
        await(dialogShown(SureCancelDialog.class));
        // the server now serves other bytes under the same path than the digest that the app was told
        server.publishVersion("4.1.3", 413, "New version", new String[]{"faster codes"}, false, "tampered".getBytes("UTF-8"));
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        // Waits for any toast; the next assertion then requires it to be the download failure
        // message formatted with the app name.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.msg_download_item_fail, app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
        // This test never calls awaitStarted, so it reads the shadow queue directly and fails on
        // any install intent.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(APK.equals(next.getType()));
        }
    }

    @Test
    public void aDownloadAfterACancelledOneShowsItsProgressAgain() {
        // No version is published; the progress dialog is driven only by the events posted below.
        Robolectric.buildActivity(HomeActivity_.class).setup();
        DownloadInfo first = new DownloadInfo();
        EventBus.getDefault().post(first);          // opens the progress dialog
        first.status = 5;                           // cancelled: the dialog closes
        EventBus.getDefault().post(first);
        // A fresh DownloadInfo after the cancelled one must open the progress dialog again, which
        // the assertion checks.
        EventBus.getDefault().post(new DownloadInfo());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RxDialogDownload && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sha1KeepsItsLeadingZeros() throws Exception {
        File file = File.createTempFile("sha", ".bin");
        // Tries "content 0", "content 1" and so on until a SHA-1 digest begins with a zero byte,
        // which about one input in 256 does, so the unbounded loop ends quickly.
        for (int i = 0; ; i++) {
            byte[] content = ("content " + i).getBytes("UTF-8");
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(content);
            if (digest[0] == 0) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(content);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // %02x pads each byte to two hex digits, so a leading 0x00 becomes "00" and
                    // the expected string is always 40 characters long; treating the digest as one
                    // number would lose those zeros.
                    hex.append(String.format("%02x", b));
                }
                assertEquals(hex.toString(), AppHelper.getFileSha1(file.getPath()));
                return;
            }
        }
    }
}
