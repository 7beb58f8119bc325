/*
 * Runs the screens under the me tab against the server. setUp logs the user in through the session
 * service, so no test passes the login screen. Robolectric does not run screens started for a
 * result on its own. follow takes the started intent, checks its class and builds the screen, and
 * returnResult hands that screen's result back to the caller. Flows across screens alternate the
 * two, with await in between for server work. Server state is read directly to confirm each
 * change.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.daltalix.sdk.mdm.location.LocationProvider;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget.SwipeItemLayout;
import com.priverel.iam.mfa.android.app.helper.dialog.SureCancelDialog;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.MyLocationActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PermissionActivity;
import com.priverel.iam.mfa.android.app.ui.activities.SecurityActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.SettingAboutActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.SettingLockTypeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.TrustDeviceListActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.UserProfileActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.UserProfilePhoneActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.UserProfilePhoneBindOperationActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.UserProfilePhoneVerifyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import iamserver.IamServer;

@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        startServerAndApp();
        // This number is the one the phone test verifies by SMS before binding a new one.
        server.createUser("alice", "secret12", "13800000001");
        UserLoginParam param = new UserLoginParam();
        param.setUserName("alice");
        param.setPassword("secret12");
        session().login(param);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private static UserSession session() {
        return ServiceLocator.getInstance().get(UserSession.class);
    }

    /** Clicks a row of the me tab and returns the screen that it starts. */
    private static Intent clickRow(HomeActivity_ home, int rowId) {
        home.findViewById(rowId).performClick();
        // Takes the started intent off the queue, so each click's intent is read on its own.
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the started screen for its result and hands the result back to the caller. */
    private static <T extends Activity> T follow(Activity caller, Class<T> type) {
        // Only opens the screen. Its result reaches the caller through a separate returnResult
        // once the screen has finished.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return open(type, next.intent);
    }

    private static void returnResult(Activity caller, Activity screen) {
        // Passes the screen's own intent as the request, together with the screen's result code
        // and data.
        shadowOf(caller).receiveResult(screen.getIntent(),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void eachRowOfTheMeTabOpensItsScreenAndLogOffEndsAtLogin() throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.tabmain_viewPager)).setCurrentItem(2, false);
        assertEquals(UserProfileActivity_.class.getName(), clickRow(home, R.id.mp_account).getComponent().getClassName());
        assertEquals(TrustDeviceListActivity_.class.getName(), clickRow(home, R.id.mp_device).getComponent().getClassName());
        assertEquals(MyLocationActivity_.class.getName(), clickRow(home, R.id.mp_location).getComponent().getClassName());
        assertEquals(SettingLockTypeActivity_.class.getName(), clickRow(home, R.id.mp_lock).getComponent().getClassName());
        assertEquals(SecurityActivity_.class.getName(), clickRow(home, R.id.mp_security).getComponent().getClassName());
        Intent about = clickRow(home, R.id.mp_about);
        SettingAboutActivity_ aboutScreen = open(SettingAboutActivity_.class, about);
        // The about screen shows the app's version name through the label format.
        assertEquals(home.getString(R.string.label_version, BuildConfig.VERSION_NAME),
                ((TextView) aboutScreen.findViewById(R.id.tv_version)).getText().toString());

        home.findViewById(R.id.mp_logoff).performClick();
        ((SureCancelDialog) ShadowDialog.getLatestDialog()).getSureView().performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The login screen is started from the application, not from home, so the
                // application's queue is peeked.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && LoginWithUserNameActivity_.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void profileShowsTheServersDetailAndThePhoneIsChangedBySmsCodes() throws Exception {
        server.getUser("alice").displayName = "Alice Liddell";
        ActivityController<UserProfileActivity_> profileScreen = Robolectric.buildActivity(UserProfileActivity_.class).setup();
        final UserProfileActivity_ profile = profileScreen.get();
        final TextView name = profile.findViewById(R.id.tv_displayname);
        // The display name arrives from the server after the screen opens, so it is awaited before
        // being compared.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        assertEquals("Alice Liddell", name.getText().toString());
        assertEquals("alice", ((TextView) profile.findViewById(R.id.tv_account)).getText().toString());

        profile.findViewById(R.id.mp_mobile).performClick();
        UserProfilePhoneActivity_ phone = follow(profile, UserProfilePhoneActivity_.class);
        phone.findViewById(R.id.tv_update).performClick();

        // the old number is verified by the code that the server sent to it
        final UserProfilePhoneVerifyOperationActivity_ verify = follow(phone, UserProfilePhoneVerifyOperationActivity_.class);
        verify.findViewById(R.id.tv_sms_request).performClick();
        // Waits until the server has recorded a code for this number, then types that code as if
        // it came by SMS.
        awaitSms("13800000001");
        ((EditText) verify.findViewById(R.id.et_sms)).setText(server.getLastSmsCode("13800000001"));
        verify.findViewById(R.id.btn_concern).performClick();
        await(finishing(verify));
        // Handing back the verify result leads the phone screen to start the bind screen that
        // follow expects next.
        returnResult(phone, verify);

        // then the new one is bound with its own code
        final UserProfilePhoneBindOperationActivity_ bind = follow(phone, UserProfilePhoneBindOperationActivity_.class);
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000002");
        bind.findViewById(R.id.tv_sms_request).performClick();
        awaitSms("13900000002");
        ((EditText) bind.findViewById(R.id.et_sms)).setText(server.getLastSmsCode("13900000002"));
        bind.findViewById(R.id.btn_concern).performClick();
        await(finishing(bind));
        returnResult(phone, bind);

        assertEquals("13900000002", server.getUser("alice").mobile);
        // Both the server and the session now hold the new number.
        assertEquals("13900000002", session().getUserInfo().getMobile());
        phone.onBackPressed();
        // Leaving the phone screen reports RESULT_OK to the profile.
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        // the profile, made anew while the phone screen was open, takes the result without a crash
        returnResult(profileScreen.recreate().get(), phone);
    }

    private void awaitSms(final String mobile) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getLastSmsCode(mobile) != null;
            }
        });
    }

    @Test
    public void deviceTagIsEditedAndASwipedDeviceDeleted() throws Exception {
        // The first device the server lists for the user is marked trusted so that it appears in
        // the list.
        server.getDevices("alice").get(0).trusted = true;
        // a second trusted device, as a login from another phone leaves it
        IamServer.Device tablet = new IamServer.Device();
        tablet.id = "tablet";
        tablet.tag = "tablet";
        tablet.login = "alice";
        tablet.trusted = true;
        // Added through reflection, straight into the server's private devices list.
        ReflectionHelpers.<List<IamServer.Device>>getField(server, "devices").add(tablet);
        final TrustDeviceListActivity_ list = Robolectric.setupActivity(TrustDeviceListActivity_.class);
        final android.support.v7.widget.RecyclerView recycler = list.findViewById(R.id.recycler);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll measures and lays out the list at 1080 by 1920, since a view holder
                // exists only for a laid-out row.
                recycler.measure(0, 0);
                recycler.layout(0, 0, 1080, 1920);
                return recycler.findViewHolderForAdapterPosition(0) != null;
            }
        });
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText tag = dialog.getCustomView().findViewById(R.id.et_tag);

        tag.setText("   ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // A tag of spaces only counts as empty, and the toast asks for one.
        assertEquals(list.getString(R.string.hint_trustdevice_is_not_null), ShadowToast.getTextOfLatestToast());

        tag.setText(" office phone ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server stores the tag without its outer spaces.
                return "office phone".equals(server.getDevices("alice").get(0).tag);
            }
        });
        dialog.dismiss();

        SwipeItemLayout row = (SwipeItemLayout) recycler.findViewHolderForAdapterPosition(0).itemView;
        row.openMenu();
        ArrayList<View> delete = new ArrayList<>();
        // The delete button is found by its text, so it depends on the delete string resource.
        row.findViewsWithText(delete, list.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deleting only drops the trust; the device stays in the server's list.
                return !server.getDevices("alice").get(0).trusted;
            }
        });
        // the list lays out again, which loads more where there is more, and holds the other device once
        for (int i = 0; i < 2; i++) {
            recycler.measure(0, 0);
            recycler.layout(0, 0, 1080, 1920);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After two layouts, only the tablet is left, and it appears once.
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("tablet", ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString());
    }

    @Test
    public void mapShowsAMarkerAtTheLastLocation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fine location is granted and GPS is enabled with a simulated location before the
        // provider starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        // The provider is stopped and started again with this test's application after the
        // location is set.
        LocationProvider.getInstance().stop();
        LocationProvider.getInstance().start(app);

        MyLocationActivity_ screen = Robolectric.setupActivity(MyLocationActivity_.class);
        // The map screen first starts the permission screen; feeding its result back lets the map
        // go on.
        returnResult(screen, follow(screen, PermissionActivity.class));
        LatLng marker = ((MapView) screen.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0).getPosition();
        // The first marker sits at the simulated location, within 1e-9.
        assertEquals(31.2304, marker.latitude, 1e-9);
        assertEquals(121.4737, marker.longitude, 1e-9);
        // The longitude label is the value followed by a degree sign.
        assertEquals("121.4737°", ((TextView) screen.findViewById(R.id.tv_longitude)).getText().toString());
    }
}
