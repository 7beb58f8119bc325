/*
 * Drives the audit list on the home screen against the server. setUp makes login records and
 * rewrites their times 8 hours apart, so that all but one lie in the last seven days. The tests
 * read the list through the adapter's item count, which holds three rows besides the records. They
 * move records out of the seven days with keepNewest to shape what the next load returns. A first
 * load shows a page of 15.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.AuditDetailActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.LoginErrorActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.ModifyPasswordActivity_;
import com.priverel.iam.mfa.android.app.ui.fragments.AuditListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import iamserver.IamServer;

@RunWith(RobolectricTestRunner.class)
public class AuditTest extends AppTestSupport {

    private static final long HOUR = 3600 * 1000L;
    private ActivityController<HomeActivity_> home;

    @Before
    public void setUp() throws Exception {
        startServerAndApp();
        server.createUser("alice", "secret12", null).displayName = "Alice";
        RequestsTest.logIn(server);
        logInAgain(19);
        // newest first: 19 records, 8 hours apart, within the last seven days, and one older
        List<IamServer.Audit> audits = server.getAudits("alice");
        for (int i = 0; i < audits.size(); i++) {
            // Counting from the end of the server's list, record i gets now minus i × 8 hours, so
            // the last record is the newest. With twenty records, the first gets 152 hours back,
            // and the line below moves it nine days further.
            audits.get(audits.size() - 1 - i).timestamp = System.currentTimeMillis() - i * 8 * HOUR;
        }
        audits.get(0).timestamp -= 9 * 24 * HOUR;
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        stopServer();
    }

    /** Each login is an audit record on the server. */
    private static void logInAgain(int times) {
        UserLoginParam param = new UserLoginParam();
        param.setUserName("alice");
        param.setPassword("secret12");
        for (int i = 0; i < times; i++) {
            ServiceLocator.getInstance().get(UserSession.class).login(param);
        }
    }

    private static Callable<Boolean> shows(final RecyclerView list, final int records) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // besides the records: the pull row, the header and the footer
                return list.getAdapter().getItemCount() == records + 3;
            }
        };
    }

    private static RecyclerView scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Runs 100 ms of posted main-looper work so that the scroll and its layout are done before
        // children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /** The pull row, the first row, closes once the load that the pull started ends. */
    private static Callable<Boolean> pullEnded(final RecyclerView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildAt(0).getLayoutParams().height == 0;
            }
        };
    }

    /** Hides all but the newest {@code kept} records, by moving them before the last seven days. */
    private void keepNewest(int kept) {
        List<IamServer.Audit> audits = server.getAudits("alice");
        // The newest records sit last in the server's list, so pushing the head back nine days
        // leaves only the last `kept` in range. With 0, every record moves.
        for (IamServer.Audit audit : audits.subList(0, audits.size() - kept)) {
            audit.timestamp -= 9 * 24 * HOUR;
        }
    }

    @Test
    public void pullsThatBringNothingEndAndEachLoadStartsAtItsFirstPage() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The home screen is built with no active network. The pull below ends at once, so the
        // condition is called directly rather than awaited.
        shadowOf(network).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(HomeActivity_.class).setup();
        AuditListFragment fragment = RequestsTest.find(home.get(), AuditListFragment.class);
        RecyclerView list = (RecyclerView) fragment.findViewById(R.id.rcy_content);
        pullDown(scrollTo(list, 0));
        assertTrue(pullEnded(list).call());

        // online again, retry shows the first page
        shadowOf(network).setActiveNetworkInfo(online);
        // The no-network view retries. Once online, it loads the first page: 15 of the 19 records.
        fragment.findViewById(R.id.ll_no_net).performClick();
        await(shows(list, 15));

        // a later load of one page has no "more"
        keepNewest(5);
        pullDown(scrollTo(list, 0));
        // Five records fill less than a page. The pull row is at 0, the header at 1, the records
        // at 2 to 6 and the footer at 7, where the more link is gone.
        await(shows(list, 5));
        assertEquals(View.GONE, scrollTo(list, 7).findViewById(R.id.tv_more).getVisibility());

        keepNewest(0);
        pullDown(scrollTo(list, 0));
        // With no records in range, the wait is on the pull row closing rather than on a count.
        // Then the empty view must show.
        await(pullEnded(list));
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void lastSevenDaysPageByPageGroupedByDateThenOneRecordAndNotMe() throws Exception {
        home = Robolectric.buildActivity(HomeActivity_.class).setup();
        AuditListFragment fragment = RequestsTest.find(home.get(), AuditListFragment.class);
        final RecyclerView list = (RecyclerView) fragment.findViewById(R.id.rcy_content);
        await(shows(list, 15));
        // Gives the rows time to lay out before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // a date shows on the first record of its day only
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String previous = null;
        // Rows without a time view are skipped. Record rows start at child 2, the newest record,
        // so child i is expected at now minus (i − 2) × 8 hours. A date shows only when its day
        // differs from the record row above.
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView time = (TextView) list.getChildAt(i).findViewById(R.id.tv_time);
            if (time == null) {
                continue;
            }
            long at = System.currentTimeMillis() - (i - 2) * 8 * HOUR;
            String today = day.format(at);
            assertEquals(!today.equals(previous),
                    list.getChildAt(i).findViewById(R.id.tv_date).getVisibility() == View.VISIBLE);
            previous = today;
        }

        // The last position is the footer. Its view is kept in `more` for the checks after later
        // loads.
        View more = scrollTo(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.tv_more);
        more.performClick();
        // The second page adds the last 4 records, 19 in all, so nothing more remains.
        await(shows(list, 19));
        assertEquals(View.GONE, more.getVisibility());

        // pull to refresh starts again at the first page
        logInAgain(1);
        pullDown(scrollTo(list, 0));
        await(shows(list, 15));
        assertEquals(View.VISIBLE, more.getVisibility());

        // a record opens its detail; "not me" leads to changing the password
        scrollTo(list, 0).getChildAt(2).findViewById(R.id.ll_item).performClick();
        AuditDetailActivity_ detail = RequestsTest.next(AuditDetailActivity_.class);
        assertEquals("login", ((TextView) detail.findViewById(R.id.tv_event_name)).getText().toString());
        assertEquals("Alice", ((TextView) detail.findViewById(R.id.tv_operator_name)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yes),
                ((TextView) detail.findViewById(R.id.tv_success)).getText().toString());
        detail.findViewById(R.id.btn_login_error).performClick();
        RequestsTest.next(LoginErrorActivity_.class).findViewById(R.id.btn_modify_password).performClick();
        RequestsTest.next(ModifyPasswordActivity_.class);

        // opened with no record at all, the detail leaves its views as they are
        AuditDetailActivity_ empty = Robolectric.buildActivity(AuditDetailActivity_.class).setup().get();
        assertEquals("", ((TextView) empty.findViewById(R.id.tv_event_name)).getText().toString());
    }
}
