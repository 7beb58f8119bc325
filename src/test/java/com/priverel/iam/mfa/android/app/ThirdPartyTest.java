/*
 * Tests the screens that another app, com.example.crm, opens in this one: single sign-on, SSO
 * verify, action verify, open-app and the runtime check service. setUp registers the client app
 * with key-crm, its accounts and actions, logs alice in and enrols her local verify password
 * pw1234. The outcome of each flow reaches the other app as a broadcast, which awaitReply picks
 * out by action. Most tests start a screen, step through account, method and password choices with
 * choose and awaitPasswordScreen, then check the reply's code.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.sdk.core.biz.entity.AppDecisionType;
import com.daltalix.sdk.core.biz.entity.AppVerifyType;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.mdm.MdmApiTest;
import com.daltalix.sdk.mdm.location.LocationProvider;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.dialog.AbstractDialogFragment;
import com.priverel.iam.mfa.android.app.helper.dialog.ChoiceItemDialogFragment;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.runtimecheck.RuntimeCheckService;
import com.priverel.iam.mfa.android.app.model.params.UserLoginParam;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.OpenAppActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PasswordVerifyVerifyActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.SplashActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.ThirdPartySsoActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.ThirdPartySsoVerifyActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.ThirdPartyVerifyActivity_;
import com.priverel.iam.mfa.android.sdk.AuthResult;
import com.priverel.iam.mfa.android.sdk.password.PasswordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import iamserver.IamServer;

/** Another app (package com.example.crm) starts the single sign-on and verify screens and hears the answer. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest extends AppTestSupport {
    private static final String CRM = "com.example.crm";

    @Before
    public void setUp() throws Exception {
        startServerAndApp();
        server.createUser("alice", "secret12", null);
        // The login strategy allows FACE or NATIVEPASS. alice has two accounts, alice.sales at
        // index 0 and alice.admin at index 1, which is the order the choice lists use below. The
        // action pay is denied, and sign requires NATIVEPASS.
        server.registerClientApp("key-crm", "crm", "CRM", IamServer.strategy(AppDecisionType.MFA,
                        AppVerifyType.ANY, MfaMethod.FACE, MfaMethod.NATIVEPASS))
                .account("alice", "alice.sales").account("alice", "alice.admin")
                .action("pay", IamServer.strategy(AppDecisionType.DENY, AppVerifyType.ANY))
                .action("sign", IamServer.strategy(AppDecisionType.MFA, AppVerifyType.ANY, MfaMethod.NATIVEPASS));
        UserLoginParam param = new UserLoginParam();
        param.setUserName("alice");
        param.setPassword("secret12");
        ServiceLocator.getInstance().get(UserSession.class).login(param);
        AppHelper.onLoginSuccess();
        // the local verify password of this user, set up through the authenticator
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The enroll layout must be set before enroll, because the fields filled in next are
        // looked up on this activity.
        act.setContentView(R.layout.act_passwordverify_enroll);
        // The password is typed twice and submitted, so later verify screens accept pw1234.
        PasswordManager.getInstance().enroll(act, userId(), new AuthResult());
        ((EditText) act.findViewById(R.id.password_et_first)).setText("pw1234");
        ((EditText) act.findViewById(R.id.password_et_second)).setText("pw1234");
        act.findViewById(R.id.password_btn).performClick();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private static String userId() {
        return ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId();
    }

    /** The intent as another app sends it: the exported component, its api key and package. */
    private static <T extends Activity> T startFromOtherApp(Class<T> screen, Bundle extras) {
        // An explicit component with the other app's api key and package name, as that app would
        // send it.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
        intent.putExtra("apiKey", "key-crm").putExtra("packageName", CRM).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent awaitReply(final String action) throws Exception {
        final Intent[] reply = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans every broadcast sent so far. The last one with this action wins.
                for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if (action.equals(intent.getAction())) {
                        reply[0] = intent;
                    }
                }
                return reply[0] != null;
            }
        });
        // The reply must be addressed only to the other app's package.
        assertEquals(CRM, reply[0].getPackage());
        return reply[0];
    }

    private static void choose(final FragmentActivity screen, int index) throws Exception {
        final ChoiceItemDialogFragment[] dialog = new ChoiceItemDialogFragment[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the user takes a moment before tapping
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("dialog");
                // The fragment only counts once its Dialog exists, since the list is read from
                // that Dialog.
                dialog[0] = fragment != null && ((ChoiceItemDialogFragment) fragment).getDialog() != null ? (ChoiceItemDialogFragment) fragment : null;
                return dialog[0] != null;
            }
        });
        RecyclerView list = dialog[0].getDialog().findViewById(R.id.rv_choice);
        // The RecyclerView is measured and laid out by hand, because without layout no view
        // holders exist and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** The verify screen that the flow opens, built as the system would start it. */
    private static PasswordVerifyVerifyActivity_ awaitPasswordScreen() throws Exception {
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Started intents for other screens are consumed and dropped while waiting.
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null && started.getComponent().getClassName().equals(PasswordVerifyVerifyActivity_.class.getName())) {
                    next[0] = started;
                }
                return next[0] != null;
            }
        });
        return Robolectric.buildActivity(PasswordVerifyVerifyActivity_.class, next[0]).setup().get();
    }

    @Test
    public void ssoPicksAccountAndMethodThenRepliesTicket() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("loginType", "SSO");
        ThirdPartySsoActivity_ screen = startFromOtherApp(ThirdPartySsoActivity_.class, extras);
        // With loginType SSO the SSO panel must be visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_thirdpartysso).getVisibility());
        screen.findViewById(R.id.btn_thirdparty_login).performClick();

        choose(screen, 1);                   // alice.admin
        choose(screen, 1);                   // the verify password, not the face
        PasswordVerifyVerifyActivity_ verify = awaitPasswordScreen();
        ((EditText) verify.findViewById(R.id.password_et_first)).setText("pw1234");
        verify.findViewById(R.id.password_btn).performClick();

        Intent reply = awaitReply("com.priverel.sdk.sso.result");
        assertEquals("success", reply.getStringExtra("code"));
        assertEquals("alice", reply.getStringExtra("username"));
        assertEquals("alice.admin", reply.getStringExtra("accountName"));
        assertNotNull(reply.getStringExtra("sdkTicket"));
        assertNotNull(reply.getStringExtra("sessionId"));
        // the other app's back end redeems the ticket
        assertEquals("alice.admin", server.validateTicket(reply.getStringExtra("token")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mfaLoginForAnotherUserRepliesAccountError() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("loginType", "MFA");
        // bob is not the logged-in user, so the expected reply is CLIENT-ERROR-005.
        extras.putString("userName", "bob");
        startFromOtherApp(ThirdPartySsoActivity_.class, extras);
        assertEquals("CLIENT-ERROR-005", awaitReply("com.priverel.sdk.sso.result").getStringExtra("code"));
    }

    @Test
    public void actionThatTheServerDeniesRepliesTheDenial() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("action", "pay");
        startFromOtherApp(ThirdPartyVerifyActivity_.class, extras);
        // pay has a DENY strategy, so the expected reply is CLIENT-ERROR-004.
        assertEquals("CLIENT-ERROR-004", awaitReply("com.priverel.sdk.verify.result").getStringExtra("code"));
    }

    @Test
    public void randomMethodThatTheAppDoesNotKnowRepliesUnsupported() throws Exception {
        // The app is registered again under the same key with an otp action that uses RANDOM over
        // SMS_OTP. The expected reply is CLIENT-ERROR-003.
        server.registerClientApp("key-crm", "crm", "CRM", null)
                .action("otp", IamServer.strategy(AppDecisionType.MFA, AppVerifyType.RANDOM, MfaMethod.SMS_OTP));
        Bundle extras = new Bundle();
        extras.putString("action", "otp");
        startFromOtherApp(ThirdPartyVerifyActivity_.class, extras);
        assertEquals("CLIENT-ERROR-003", awaitReply("com.priverel.sdk.verify.result").getStringExtra("code"));
    }

    @Test
    public void choiceRowShowsOnlyItsOwnIconAndCancelAfterTheListenerIsClearedIsQuiet() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChoiceItemDialogFragment dialog = DialogHelper.getInstance().showChoiceListDialog(screen.getSupportFragmentManager(), "pick",
                Arrays.asList(new ChoiceItemDialogFragment.ChoiceItem(R.drawable.ic_confirm, "confirm"),
                        new ChoiceItemDialogFragment.ChoiceItem("plain")), null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_choice);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        // The row that was first bound to the icon item is rebound to the plain one, so its old
        // icon must be cleared.
        list.getAdapter().bindViewHolder(row, 1);   // the row reused for the item without an icon
        assertNull(((ImageView) row.itemView.findViewById(R.id.iv_icon)).getDrawable());

        dialog.setDismissListener(new AbstractDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // After the listener is set and then cleared, cancelling must run without throwing. The
        // test has no assert beyond that.
        dialog.setDismissListener(null);
        dialog.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ThirdPartySsoVerifyActivity_ startSsoVerify(String method) {
        Bundle extras = new Bundle();
        // The name differs from alice only in case, and namedUserVerifiesWithTheNamedMethod still
        // expects success.
        extras.putString("userName", "Alice");
        extras.putString("mfaMethod", method);
        ThirdPartySsoVerifyActivity_ screen = startFromOtherApp(ThirdPartySsoVerifyActivity_.class, extras);
        screen.findViewById(R.id.btn_thirdparty_login).performClick();
        return screen;
    }

    @Test
    public void namedUserVerifiesWithTheNamedMethod() throws Exception {
        startSsoVerify("NATIVEPASS");
        PasswordVerifyVerifyActivity_ verify = awaitPasswordScreen();
        ((EditText) verify.findViewById(R.id.password_et_first)).setText("pw1234");
        verify.findViewById(R.id.password_btn).performClick();
        assertEquals("success", awaitReply("com.priverel.sdk.sso.verify.result").getStringExtra("code"));
    }

    @Test
    public void methodNamedOtherwiseRepliesUnsupported() throws Exception {
        // The lowercase method name is not accepted, so the method has to be named exactly.
        startSsoVerify("nativepass");
        assertEquals("CLIENT-ERROR-003", awaitReply("com.priverel.sdk.sso.verify.result").getStringExtra("code"));
    }

    /** The app's key changes on the server while the user verifies: the push of the result fails with the server's error. */
    private void keyChangesWhileVerifying(String replyAction) throws Exception {
        PasswordVerifyVerifyActivity_ verify = awaitPasswordScreen();
        // The app's entry in the server's private apps map is moved to another key. Pushing the
        // result under key-crm then fails with APP_NOT_FOUND, and the entry is moved back for the
        // next flow.
        Map<String, Object> apps = ReflectionHelpers.getField(server, "apps");
        apps.put("key-crm-new", apps.remove("key-crm"));
        ((EditText) verify.findViewById(R.id.password_et_first)).setText("pw1234");
        verify.findViewById(R.id.password_btn).performClick();
        assertEquals("APP_NOT_FOUND", awaitReply(replyAction).getStringExtra("code"));
        apps.put("key-crm", apps.remove("key-crm-new"));
    }

    @Test
    public void resultThatTheServerRefusesRepliesTheServersError() throws Exception {
        Bundle sso = new Bundle();
        sso.putString("loginType", "SSO");
        ThirdPartySsoActivity_ screen = startFromOtherApp(ThirdPartySsoActivity_.class, sso);
        screen.findViewById(R.id.btn_thirdparty_login).performClick();
        // Index 0 picks alice.sales, then index 1 picks the verify password.
        choose(screen, 0);
        choose(screen, 1);
        keyChangesWhileVerifying("com.priverel.sdk.sso.result");

        startSsoVerify("NATIVEPASS");
        keyChangesWhileVerifying("com.priverel.sdk.sso.verify.result");

        Bundle action = new Bundle();
        action.putString("action", "sign");
        startFromOtherApp(ThirdPartyVerifyActivity_.class, action);
        keyChangesWhileVerifying("com.priverel.sdk.verify.result");
    }

    @Test
    public void cancelledVerificationRepliesCancel() throws Exception {
        startSsoVerify("NATIVEPASS");
        // Going back from the password screen cancels, and the reply carries "cancel".
        awaitPasswordScreen().onBackPressed();
        assertEquals("cancel", awaitReply("com.priverel.sdk.sso.verify.result").getStringExtra("code"));
    }

    @Test
    public void appWithoutIdRepliesAnErrorAndClosesTheProgress() throws Exception {
        // The app is registered with an empty id, which is expected to give CLIENT-ERROR-001 and a
        // finished screen.
        server.registerClientApp("key-crm", "", "CRM", null);
        ThirdPartySsoVerifyActivity_ screen = startSsoVerify("NATIVEPASS");
        assertEquals("CLIENT-ERROR-001", awaitReply("com.priverel.sdk.sso.verify.result").getStringExtra("code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openAppForwardsToTheStart() {
        OpenAppActivity_ open = Robolectric.buildActivity(OpenAppActivity_.class).setup().get();
        assertEquals(SplashActivity_.class.getName(),
                shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertTrue(open.isFinishing());
    }

    /** The other app, running, starts the runtime check: to keep checking, or once. */
    private static Intent runtimeCheck(boolean keepChecking) {
        // Earlier broadcasts are removed, so only this call's reply can be found.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Both this app and the other app are listed as running processes, as a running caller
        // would be.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1, null),
                        new ActivityManager.RunningAppProcessInfo(CRM, 2, null)));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RuntimeCheckService.class)
                .putExtra("apiKey", "key-crm").putExtra("packageName", CRM).putExtra("flag", keepChecking);
        // flag carries keepChecking. The service is created and handed one start command, and then
        // the main looper runs.
        Robolectric.buildService(RuntimeCheckService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.priverel.sdk.mdm".equals(intent.getAction()) && CRM.equals(intent.getPackage())) {
                return intent;
            }
        }
        // null means the check sent the other app nothing.
        return null;
    }

    @Test
    public void runtimeCheckAndLockTaskFollowTheUserWhoLogsInThroughTheApp() throws Exception {
        // alice logs off, then logs in on the login screen, binds her phone and draws her gesture
        AppHelper.logout(true);
        // The login runs through the screens, so the session comes from the app's own flow and not
        // from setUp.
        Activity login = Robolectric.setupActivity(LoginWithUserNameActivity_.class);
        ((TextView) login.findViewById(R.id.et_username)).setText("alice");
        ((TextView) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.btn_login).performClick();
        Intent bindIntent = StartTest.nextStarted();
        final Activity bind = StartTest.launch(bindIntent);
        ((TextView) bind.findViewById(R.id.et_phone)).setText("13800138000");
        bind.findViewById(R.id.tv_sms_request).performClick();
        await(() -> server.getLastSmsCode("13800138000") != null);
        ((TextView) bind.findViewById(R.id.et_sms)).setText(server.getLastSmsCode("13800138000"));
        bind.findViewById(R.id.btn_concern).performClick();
        await(bind::isFinishing);
        StartTest.returnResult(bind, bindIntent, login);
        Activity enroll = StartTest.launch(StartTest.nextStarted());
        StartTest.draw(enroll, 1, 2, 3, 6);
        StartTest.draw(enroll, 1, 2, 3, 6);
        assertTrue(StartTest.launch(StartTest.nextStarted()) instanceof HomeActivity_);

        MdmApiTest.enterAdmin();
        // AsyncTasks now run inline on the calling thread, so each check finishes before its
        // broadcasts are read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.setRuntimeStrategy("key-crm", MdmApiTest.officeStrategy());
        // The location provider is restarted so it reads the positions that moveTo sets next.
        LocationProvider.getInstance().stop();
        LocationProvider.getInstance().start(RuntimeEnvironment.getApplication());
        // 0.001° of latitude is about 110 m and 0.01° about 1.1 km. The test expects the first
        // position to pass the office strategy with no broadcast, and the second to force a close
        // naming 'office'.
        MdmApiTest.moveTo(30.001, 120);
        assertNull(runtimeCheck(true));
        MdmApiTest.moveTo(30.01, 120);
        Intent outside = runtimeCheck(false);
        assertEquals("FORCE_CLOSE", outside.getStringExtra("code"));
        assertTrue(outside.getStringExtra("message").contains("'office'"));

        // A queued DeviceLock task is pushed to the device. The keyguard then reports the device
        // locked, and the server's report holds resultCode 1.
        String lock = server.queueMdmTask("alice", PushMessageType.DeviceLock, null);
        MdmApiTest.push(lock);
        assertTrue(((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        assertEquals(1, server.getMdmTaskReport(lock).get("resultCode").getAsInt());

        // a new start restores the session: the module still holds the key; log off takes it back
        startApp(server.getBaseUrl());
        // After the new start the check still applies the office strategy, so the restored session
        // kept the key.
        assertTrue(runtimeCheck(false).getStringExtra("message").contains("'office'"));
        AppHelper.logout(true);
        // After log off the check no longer applies the strategy and replies with a fixed message
        // instead.
        assertEquals("请先登录后再使用", runtimeCheck(false).getStringExtra("message"));
    }
}
