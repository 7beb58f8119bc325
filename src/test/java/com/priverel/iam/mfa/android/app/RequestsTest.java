/*
 * Tests the home screen's list of pending MFA requests against the test server. Requests raised on
 * the server arrive through RequestListFragment's polling and open StrongVerifyActivity_ one at a
 * time. Each is approved, denied or deleted, and the server status is checked afterwards. logIn,
 * next and find are shared with the other app tests: logIn opens a session through UserSession
 * without the login screen, next turns a started intent of one class into a live activity, and
 * find digs a fragment out of home's nested pagers. Some steps call fetchRecords and showRecords
 * by hand to stage a poll at an exact moment.
 */
package com.priverel.iam.mfa.android.app;

import static com.priverel.iam.mfa.android.app.StartTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.biz.entity.MfaStatus;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.bean.MfaRecordHolder;
import com.priverel.iam.mfa.android.app.helper.bean.AppDisplayBackgroundEvent;
import com.priverel.iam.mfa.android.app.helper.bean.AppDisplayForegroundEvent;
import com.priverel.iam.mfa.android.app.helper.mfa.SimpleOptions;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.GesturePrintEnrollActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.GesturePrintVerifyActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PasswordVerifyEnrollActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PasswordVerifyVerifyActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.StrongVerifyActivity_;
import com.priverel.iam.mfa.android.app.ui.fragments.RequestListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import iamserver.IamServer;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends AppTestSupport {

    private ActivityController<HomeActivity_> home;

    /** Logs alice in, as the login screen does, and gives her a local verify password. */
    static String logIn(IamServer server) throws Exception {
        // Logging in through UserSession and then calling onLoginSuccess follows the login
        // screen's steps without its UI. The returned apiKey is what the tests pass as the user
        // id.
        UserLoginParam param = new UserLoginParam();
        param.setUserName("alice");
        param.setPassword("secret12");
        ServiceLocator.getInstance().get(UserSession.class).login(param);
        AppHelper.onLoginSuccess();
        return server.getUser("alice").apiKey;
    }

    @Before
    public void setUp() throws Exception {
        startServerAndApp();
        server.createUser("alice", "secret12", null);
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        stopServer();
    }

    /** The next started screen of this class, built and shown. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        // A one-element array, because the anonymous Callable can only assign through a final
        // reference.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                // Drains every started intent and keeps the last one of the wanted class. Intents
                // of other classes are discarded, so a later next cannot find them.
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                        started[0] = intent;
                    }
                }
                return started[0] != null;
            }
        });
        // setup runs create, start and resume, so the screen is shown and its views accept clicks.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Searches two levels, since home's pages sit inside tab fragments. Returns the first match,
     * or fails the test if none is attached.
     */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return type.cast(page);
                }
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static void swipeLeft(RecyclerView list, View row) {
        // All events share one down time and are spaced 20 ms apart, so the list reads them as a
        // single gesture.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // Moves from near the right edge to 10 px from the left; on a 1080 px wide list that is
        // 1070, 1020, 540 and 10.
        int[] xs = {list.getWidth() - 10, list.getWidth() - 60, list.getWidth() / 2, 10};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void raisedRequestsAreApprovedWithTheirMethodDeniedAndSwipedAway() throws Exception {
        String userId = logIn(server);
        // Enrolls 4321 as the local verify password that the NATIVEPASS request will ask for.
        PasswordVerifyEnrollActivity_ enroll = Robolectric.buildActivity(PasswordVerifyEnrollActivity_.class,
                new Intent().putExtra("id", userId).putExtra("data", new SimpleOptions())).setup().get();
        ((EditText) enroll.findViewById(R.id.password_et_first)).setText("4321");
        ((EditText) enroll.findViewById(R.id.password_et_second)).setText("4321");
        enroll.findViewById(R.id.password_btn).performClick();

        // Three requests with different methods; only the first is approved, by the enrolled
        // password.
        final String approved = server.raiseMfaRequest("alice", "Mail", "Web login from Paris", MfaMethod.NATIVEPASS);
        final String denied = server.raiseMfaRequest("alice", "Wiki", "Web login", MfaMethod.FACE);
        final String deleted = server.raiseMfaRequest("alice", "Wiki", null, MfaMethod.VOICE);

        home = Robolectric.buildActivity(HomeActivity_.class).setup();
        final RecyclerView list = (RecyclerView) find(home.get(), RequestListFragment.class).findViewById(R.id.recycler);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must be listed before the first one opens by itself.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });

        // the first request opens for verification by itself, with its app, description and method
        StrongVerifyActivity_ verify = next(StrongVerifyActivity_.class);
        // The content text must name the request's app, here Mail.
        String content = ((TextView) verify.findViewById(R.id.tv_strongverify_content)).getText().toString();
        assertTrue(content, content.contains("Mail"));
        verify.findViewById(R.id.btn_strongverify_verify).performClick();
        PasswordVerifyVerifyActivity_ password = next(PasswordVerifyVerifyActivity_.class);
        ((EditText) password.findViewById(R.id.password_et_first)).setText("4321");
        password.findViewById(R.id.password_btn).performClick();
        // The server marks the request approved only after the typed password matches the enrolled
        // 4321.
        await(statusIs(approved, MfaStatus.AUTHENTICATED));
        final StrongVerifyActivity_ first = verify;
        // The verify screen closes and the approved row drops out, leaving 2.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing() && list.getAdapter().getItemCount() == 2;
            }
        });

        // a swipe uncovers delete, which deletes that row's request on the server, then the row,
        // also when a poll has replaced the list meanwhile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Index 1 holds the deleted request, as the CANCELED check below expects, while the denied
        // one stays at index 0.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        swipeLeft(list, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // A positive scroll offset shows the row slid left to reveal its buttons.
        assertTrue(row.getScrollX() > 0);
        RequestListFragment requests = find(home.get(), RequestListFragment.class);
        // Fetched before the delete, so this list still holds the deleted request. Showing it
        // after the click plays a poll that overtook the delete.
        List<MfaRecord> polled = requests.fetchRecords();
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        requests.showRecords(polled);
        // The delete still reaches the server as CANCELED, even though the stale poll refilled the
        // rows.
        await(statusIs(deleted, MfaStatus.CANCELED));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // The delete must not touch the other pending request.
        assertEquals(MfaStatus.DOING, server.getMfaStatus(denied));

        // the next poll opens the other one; cancel denies it
        find(home.get(), RequestListFragment.class).refreshRecords();
        // refreshRecords polls at once, and the remaining request opens by itself.
        verify = next(StrongVerifyActivity_.class);
        verify.findViewById(R.id.tv_strongverify_cancel).performClick();
        await(statusIs(denied, MfaStatus.CANCELED));
        // Cancelling one request leaves the earlier approval unchanged.
        assertEquals(MfaStatus.AUTHENTICATED, server.getMfaStatus(approved));

        // polling stops when the app goes to the background and starts again in the foreground
        EventBus.getDefault().post(new AppDisplayBackgroundEvent());
        server.raiseMfaRequest("alice", "Mail", "Web login", MfaMethod.FACE);
        EventBus.getDefault().post(new AppDisplayForegroundEvent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check lets 20 ms of main-looper time pass, so work posted by the restarted
                // poll runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return list.getChildCount() == 1
                        && "Mail".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_appname)).getText().toString());
            }
        });
    }

    /** A request that waited for the app lock opens nothing once a delete has emptied the list. */
    @Test
    public void aRequestThatWaitedForTheAppLockIsDroppedWhenDeletedMeanwhile() throws Exception {
        // Enrollment takes the pattern twice. Once a gesture is set, the app lock asks for it.
        GesturePrintEnrollActivity_ enroll = Robolectric.buildActivity(GesturePrintEnrollActivity_.class,
                new Intent().putExtra("id", logIn(server)).putExtra("data", new SimpleOptions())).setup().get();
        draw(enroll, 7, 5, 3, 6);
        draw(enroll, 7, 5, 3, 6);
        home = Robolectric.buildActivity(HomeActivity_.class).setup();
        final RequestListFragment requests = find(home.get(), RequestListFragment.class);
        final RecyclerView list = (RecyclerView) requests.findViewById(R.id.recycler);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        server.raiseMfaRequest("alice", "Mail", null, MfaMethod.FACE);
        // the app lock asks for the gesture
        ActionDispatcher.getInstance().startAction(new VerifyOptions(), new ActionDispatcher.ActionCallback() {
        });
        // a poll brings a request, which waits for the lock; it is verified elsewhere and goes
        requests.showRecords(requests.fetchRecords());
        // The holder event plays a record handled elsewhere, which removes the request waiting for
        // the lock and empties the list.
        EventBus.getDefault().post(new MfaRecordHolder(requests.fetchRecords().get(0)));
        assertEquals(0, list.getAdapter().getItemCount());
        // After the unlock the dropped request must not open, so the dispatcher ends idle.
        draw(next(GesturePrintVerifyActivity_.class), 7, 5, 3, 6);
        assertFalse(ActionDispatcher.getInstance().isBusy());
    }

    /**
     * Builds a condition for await that asks the server for the status afresh on every call.
     */
    private Callable<Boolean> statusIs(final String requestId, final MfaStatus status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getMfaStatus(requestId) == status;
            }
        };
    }
}
