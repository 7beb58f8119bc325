/*
 * Exercises the push path inside Robolectric. receive fakes the push service's received broadcast
 * and returns the notification the app posted, and open replays a tap on that notification. The
 * tests then follow which screen the app starts. Setup logs alice in through RequestsTest.logIn
 * and builds a live home screen, which some tests inspect, so tearDown walks it down before
 * stopping the server. Idling the main looper after each broadcast or launch lets queued receivers
 * and UI work run before anything is asserted.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.priverel.iam.mfa.android.app.helper.dialog.SureCancelDialog;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PushMessageListActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PushNotificationActivity;
import com.priverel.iam.mfa.android.app.ui.activities.RelayActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    private ActivityController<HomeActivity_> home;
    private String userId;

    @Before
    public void setUp() throws Exception {
        startServerAndApp();
        server.createUser("alice", "secret12", null);
        userId = RequestsTest.logIn(server);
        home = Robolectric.buildActivity(HomeActivity_.class).setup();
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        stopServer();
    }

    /** The push service's "received" broadcast; returns the app's own notification in its place. */
    private Notification receive(int id, String messageId, PushMessageType type, String extras, String alert) {
        Context app = RuntimeEnvironment.getApplication();
        // The extras value is spliced in unquoted as raw JSON, so "null" becomes a JSON null. A
        // null type prints as the string "null", giving {"id":"m-9","type":"null","extras":null}
        // in the unknown-type test.
        String summary = "{\"id\":\"" + messageId + "\",\"type\":\"" + type + "\",\"extras\":" + extras + "}";
        // setPackage keeps the broadcast inside this app, so only the app's own receiver gets it.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", summary)
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.ALERT", alert));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looking the notification up by the same id works only because the app posts it under the
        // id carried in the broadcast.
        return shadowOf(nm).getNotification(id);
    }

    /** Taps the notification: its screen re-sends the broadcast as opened. */
    private void open(Notification notification) {
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap must target PushNotificationActivity, the screen that turns it into the opened
        // broadcast.
        assertEquals(PushNotificationActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(PushNotificationActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the first message row that the list shows, or null. */
    private static String alertShown(RecyclerView list) {
        // Letting 100 ms pass gives the RecyclerView time to lay out rows after its adapter
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a tv_alert view are skipped.
            TextView alert = (TextView) list.getChildAt(i).findViewById(R.id.tv_alert);
            if (alert != null) {
                return alert.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void messagePushOpensTheListWhichSyncsFromTheServerAndClears() throws Exception {
        String id = server.addPushMessage("alice", PushMessageType.ADMIN, "Admin", "Your role changed");
        // Id 7 must come back as the notification id, the alert becomes its text and the app name
        // becomes its title.
        Notification notification = receive(7, id, PushMessageType.ADMIN, "null", "Your role changed");
        assertEquals("Your role changed", shadowOf(notification).getContentText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                shadowOf(notification).getContentTitle().toString());

        open(notification);
        // The list screen is started by the opened broadcast rather than by open itself, so next
        // polls until it appears.
        final PushMessageListActivity_ messages = RequestsTest.next(PushMessageListActivity_.class);
        final RecyclerView list = (RecyclerView) messages.findViewById(R.id.rcy_content);
        // Rows appear only after the list has synced with the server.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alertShown(list) != null;
            }
        });
        assertEquals("Your role changed", alertShown(list));

        // Clearing asks for confirmation first, and the dialog's sure view carries it out.
        messages.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        // Both the stored count for userId and the visible rows must reach zero, because either
        // can lag behind the other.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PushMessageQueryParam param = new PushMessageQueryParam();
                param.setUserId(userId);
                return SDKServiceFactory.getInstance().getService(messages).findPushMessageCount(param) == 0
                        && alertShown(list) == null;
            }
        });

        // a pull to refresh with no network ends its refresh
        shadowOf((ConnectivityManager) messages.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the pull starts a refresh that must end by itself.
        pullDown(list);
        shadowOf(Looper.getMainLooper()).idle();
        // A height of 0 for position 0 shows the pulled-down header collapsed again, meaning the
        // refresh ended.
        assertEquals(0, list.getLayoutManager().findViewByPosition(0).getLayoutParams().height);
    }

    @Test
    public void pushOfUnknownTypeOpensTheList() throws Exception {
        // A null type still opens the message list rather than being dropped.
        open(receive(9, "m-9", null, "null", "Something new"));
        RequestsTest.next(PushMessageListActivity_.class);
    }

    @Test
    public void appIsInTheForegroundAgainWhenTheUserReturns() {
        // Pausing and stopping the only visible screen flags the application as in the background.
        home.pause().stop();
        assertTrue(TechApplication.getInstance().isInBackground());
        home.restart().start().resume();
        assertFalse(TechApplication.getInstance().isInBackground());
    }

    @Test
    public void mfaPushLeadsThroughTheRelayToHomeRequests() throws Exception {
        // The extras value is a JSON string whose content is itself a JSON object carrying
        // requestId, appName and method.
        String record = "\"{\\\"requestId\\\":\\\"MFA:local-9\\\",\\\"appName\\\":\\\"Mail\\\",\\\"method\\\":\\\"FACE\\\"}\"";
        open(receive(8, "m-8", PushMessageType.MFA_START, record, "Approve the login to Mail"));
        RequestsTest.next(RelayActivity_.class);
        // RelayActivity_ forwards to home and marks the intent as coming from a notification.
        Intent toHome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), toHome.getComponent().getClassName());
        assertTrue(toHome.getBooleanExtra("isFromNotification", false));
        ViewPager tabs = (ViewPager) home.get().findViewById(R.id.tabmain_viewPager);
        // The outer pager starts on tab 0. Only delivering the relay's intent to the running home
        // moves it to tab 1, whose inner pager shows page 0.
        assertEquals(0, tabs.getCurrentItem());
        home.newIntent(toHome);
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(0, ((ViewPager) home.get().findViewById(R.id.fragment_tabmain_viewPager)).getCurrentItem());
    }
}
