/*
 * Drives MdmApi, MdmReceiver, RuntimeCheckService and LocationProvider through Robolectric against
 * a local IamServer. Each task is queued on the server for alice and announced by a push broadcast
 * carrying its id. The SDK then carries it out on the emulated device, and the test reads the
 * result code from the server's report. Some tasks report only after a later system broadcast,
 * such as a package being added or removed. The SDK's singletons are reset before and after each
 * test, AsyncTask work runs inline, and the main looper is idled after each broadcast so that
 * receivers have run before the assertions.
 */
package com.daltalix.sdk.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.daltalix.sdk.core.CoreConfig;
import com.daltalix.sdk.core.biz.dao.DaoProvider;
import com.daltalix.sdk.core.biz.entity.AppInfo;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.biz.entity.runtime.GPSCircleDTO;
import com.daltalix.sdk.core.biz.entity.runtime.MapConditionDTO;
import com.daltalix.sdk.core.biz.entity.runtime.RunRuleConfigDTO;
import com.daltalix.sdk.core.biz.entity.runtime.RunStrategyDTO;
import com.daltalix.sdk.core.biz.rest.SDKRestClient;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.daltalix.sdk.mdm.location.LocationProvider;
import com.google.gson.JsonObject;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.helper.runtimecheck.RuntimeCheckService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import iamserver.IamServer;

/**
 * MdmApi and MdmReceiver driven as Android would, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MdmApiTest {

    /**
     * Package of the managed app that the install, delete-data, remove and runtime-check tasks act
     * on.
     */
    private static final String TARGET = "com.example.bank";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can read the shadow's wipe counter.
     */
    private final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    private IamServer server;
    private String userApiKey;

    /** the SDK's singletons keep the context (and store) of the test that made them */
    private void forgetSingletons() {
        // The fields are cleared by name through reflection, so renaming any of them in the SDK
        // breaks this reset. It is also called in the middle of a test to act as an app restart.
        ReflectionHelpers.setField(SDKServiceFactory.getInstance(), "service", null);
        ReflectionHelpers.setStaticField(DaoProvider.class, "instance", null);
        for (String field : new String[]{"resultManager", "runtimeManager", "apiKey"}) {
            ReflectionHelpers.setField(AppAccessManager.getInstance(app), field, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        forgetSingletons();
        // AsyncTask background work then runs on the calling thread. A push is therefore handled
        // before the broadcast returns, apart from whatever is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        server = new IamServer().start(0);
        CoreConfig.URL_REST_SERVER = server.getBaseUrl();
        // createUser gives the user's key directly. The login below is made for its effect on the
        // REST client, and its response is not read.
        userApiKey = server.createUser("alice", "secret", null).apiKey;
        SDKRestClient client = new SDKRestClient(app);
        Map<String, Object> login = new HashMap<>();
        login.put("userName", "alice");
        login.put("password", "secret");
        client.doRequest(client.getFullUrl("/v1/sdk/client/login"), client.buildRequest(login));
        client.setUserApiKey(userApiKey);
        // The client key preference is the md5 of "local-appkey" plus this package name. commit
        // writes it synchronously, before MdmApi.login runs.
        app.getSharedPreferences("sdk_public_db", Context.MODE_PRIVATE).edit()
                .putString("clientApiKey", SecurityManager.md5("local-appkey" + app.getPackageName())).commit();
        MdmApi.login(app, userApiKey);
        // the app is up (its splash screen has set the SDK up)
        TechApplication.getInstance().isReady = true;
    }

    @After
    public void tearDown() {
        server.stop();
        // The location provider is a singleton that outlives each test, so it is stopped here as
        // well as before its start in the runtime-check test.
        LocationProvider.getInstance().stop();
        forgetSingletons();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls result up to 250 times, 20 ms apart, idling the main looper in between, so for about
     * five seconds. It returns the first non-null value and fails if the value is still null.
     */
    private <T> T await(Callable<T> result) throws Exception {
        T value = result.call();
        for (int i = 0; i < 250 && value == null; i++) {
            Thread.sleep(20);
            idle();
            value = result.call();
        }
        assertNotNull(value);
        return value;
    }

    /** what Android does once the user accepts the device admin */
    private static void acceptDeviceAdmin(ComponentName admin) {
        Application app = RuntimeEnvironment.getApplication();
        // The admin is made active before the ENABLED broadcast, so the receiver already sees it
        // as active when it reports the state.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the push channel's custom message that announces a task */
    public static void push(String taskId) {
        Application app = RuntimeEnvironment.getApplication();
        // The category is this app's package. The extra is JSON holding the task id and the type
        // MDM.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", "{\"id\":\"" + taskId + "\",\"type\":\"MDM\"}");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android's package broadcast, handed to the receiver that the manifest declares for it (Robolectric
     * matches manifest receivers by their actions only, and so never gives them an intent with data) */
    private void packageBroadcast(String action) {
        // The intent names TARGET in a package: URI, which is how the receiver knows which app was
        // added or removed.
        new MdmReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + TARGET)));
        idle();
    }

    private String queue(PushMessageType type, AppInfo appInfo) {
        return server.queueMdmTask("alice", type, appInfo);
    }

    private void assertReported(String taskId, int resultCode) {
        JsonObject report = server.getMdmTaskReport(taskId);
        assertNotNull(report);
        // On failure, the assertion message shows the whole report.
        assertEquals(report.toString(), resultCode, report.get("resultCode").getAsInt());
    }

    private static AppInfo target(int versionCode, String downloadPath) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName("Bank");
        appInfo.setAppPackageName(TARGET);
        appInfo.setAppVersionCode(versionCode);
        // The download path is null for tasks that download nothing.
        appInfo.setAppDownloadPath(downloadPath);
        return appInfo;
    }

    private void installTarget(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = TARGET;
        info.versionCode = versionCode;
        // The package manager then knows TARGET at the given version. The process list is replaced
        // with this app and TARGET, so TARGET counts as running.
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null),
                new ActivityManager.RunningAppProcessInfo(TARGET, 2, null)));
    }

    /** what another app that uses the SDK does: start the app's runtime check service, once or to keep checking */
    private void startRuntimeCheck(boolean keepChecking) {
        // apiKey "bank-key" matches the key registered on the server in the runtime-check test.
        // The flag extra carries keepChecking.
        Intent intent = new Intent().putExtra("apiKey", "bank-key").putExtra("packageName", TARGET)
                .putExtra("flag", keepChecking);
        // The service is created and started once with startId 1; the looper is then idled so that
        // its work runs.
        Robolectric.buildService(RuntimeCheckService.class, intent).create().startCommand(0, 1);
        idle();
    }

    /** the user turns the app's device admin on in the system's settings */
    public static void enterAdmin() {
        // The receiver is named by its class name string, and the disable broadcast in the
        // download test targets the same component.
        acceptDeviceAdmin(new ComponentName(RuntimeEnvironment.getApplication(), "com.daltalix.sdk.mdm.deviceadmin.MdmDeviceAdminReceiver"));
    }

    @Test
    public void deviceAdminIsAskedForAndItsStateReachesTheServer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // active only asks for the admin. It starts ACTION_ADD_DEVICE_ADMIN for a result, and the
        // admin stays off until the user accepts.
        MdmApi.active(activity);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        ComponentName admin = asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertFalse(MdmApi.isActived(app));

        acceptDeviceAdmin(admin);
        assertTrue(MdmApi.isActived(app));
        // The server records state 1 for alice once the ENABLED broadcast has been handled.
        assertEquals(Integer.valueOf(1), server.getDeviceAdminState("alice"));

        // disActive turns the admin off in the policy manager at once. The DISABLED broadcast is
        // sent by hand, and only after it has been handled does the server record 0.
        MdmApi.disActive(app);
        assertFalse(MdmApi.isActived(app));
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(admin));
        idle();
        assertEquals(Integer.valueOf(0), server.getDeviceAdminState("alice"));
    }

    @Test
    public void lockAndEraseTasksAreDoneAndReported() {
        enterAdmin();
        String lock = queue(PushMessageType.DeviceLock, null);
        push(lock);
        // The lock task leaves the keyguard locked and is reported with code 1.
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        assertReported(lock, 1);

        // The count is read before the task so that earlier wipes do not matter; the erase task
        // must add exactly one.
        long wipes = shadowOf(dpm).getWipeCalledTimes();
        String erase = queue(PushMessageType.EraseDevice, null);
        push(erase);
        assertReported(erase, 1);
        assertEquals(wipes + 1, shadowOf(dpm).getWipeCalledTimes());
    }

    @Test
    public void installTaskDownloadsThenInstalls() throws Exception {
        enterAdmin();
        // publishAppPackage serves the bytes and returns their URL, which becomes the task's
        // download path.
        String url = server.publishAppPackage("bank.apk", new byte[]{'P', 'K', 3, 4});
        String install = queue(PushMessageType.InstallApplication, target(3, url));
        push(install);
        // The download runs off the main thread, so the installer intent is awaited rather than
        // read at once. Its type marks an APK.
        Intent installer = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // The task is reported only after the system announces the package. TARGET is installed at
        // version 3, matching the task, and ACTION_PACKAGE_ADDED is delivered.
        installTarget(3);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        assertReported(install, 1);
    }

    @Test
    public void turningTheAdminOffStopsTheDownloadOfAResumedTask() throws Exception {
        // This socket is bound but never accepts or answers, so the download of the task's package
        // hangs until the socket is closed.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            enterAdmin();
            String install = queue(PushMessageType.InstallApplication, target(3, "http://127.0.0.1:" + silent.getLocalPort() + "/bank.apk"));
            push(install);
            // the app starts again while the download waits, and the user then turns the admin off
            forgetSingletons();
            MdmApi.login(app, userApiKey);
            MdmApi.disActive(app);
            app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED)
                    .setComponent(new ComponentName(app, "com.daltalix.sdk.mdm.deviceadmin.MdmDeviceAdminReceiver")));
            idle();
            // Closing the socket ends the pending download. The sleep and idle give any late
            // report time to arrive, and none may arrive.
            silent.close();
            Thread.sleep(500);
            idle();
            assertNull(server.getMdmTaskReport(install));
        }
    }

    @Test
    public void deleteDataTaskAsksTheAppAndWaitsForItsAnswer() {
        enterAdmin();
        String notInstalled = queue(PushMessageType.DeleteData, target(1, null));
        // TARGET is not installed yet, so the task is reported at once with code 0.
        push(notInstalled);
        assertReported(notInstalled, 0);

        installTarget(1);
        // TARGET now runs and has started a runtime check that keeps checking, so the delete-data
        // task can reach it.
        startRuntimeCheck(true);
        String delete = queue(PushMessageType.DeleteData, target(1, null));
        push(delete);
        // The newest broadcast must be the erase request: the expected MDM action, addressed to
        // TARGET, with code ERASE. The task stays unreported until the app answers.
        Intent erase = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.priverel.sdk.mdm", erase.getAction());
        assertEquals(TARGET, erase.getPackage());
        assertEquals("ERASE", erase.getStringExtra("code"));
        assertEquals(null, server.getMdmTaskReport(delete));

        // The app's callback broadcast is what completes the task with code 1.
        app.sendBroadcast(new Intent("com.priverel.sdk.mdm.callback"));
        idle();
        assertReported(delete, 1);
    }

    @Test
    public void removeTaskUninstallsTheApp() {
        enterAdmin();
        installTarget(1);
        String remove = queue(PushMessageType.RemoveApplication, target(1, null));
        push(remove);
        // Removal starts ACTION_DELETE with a package: URI naming TARGET. The report waits until
        // the package is gone.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + TARGET, uninstall.getDataString());

        shadowOf(app.getPackageManager()).removePackage(TARGET);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertReported(remove, 1);
    }

    private boolean forceClosed() {
        // Scans every broadcast sent so far, so once a force close has been sent this answer stays
        // true for the rest of the test. The message must quote the rule name 'office'.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (TARGET.equals(intent.getPackage()) && "FORCE_CLOSE".equals(intent.getStringExtra("code"))
                    && intent.getStringExtra("message").contains("'office'")) {
                return true;
            }
        }
        return false;
    }

    public static void moveTo(double lat, double lng) {
        // LocationProvider asks for a fix a minute at most
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is stamped with the current elapsed realtime so that it reads as fresh.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** denies the app when it is not within 500 m of (30, 120), by the rule 'office' */
    public static RunStrategyDTO officeStrategy() {
        RunRuleConfigDTO rule = new RunRuleConfigDTO();
        rule.setName("office");
        rule.setDecision("DENY");
        MapConditionDTO map = new MapConditionDTO();
        // A negative condition holds outside the circle, so the DENY decision applies away from
        // (30, 120).
        map.setNegative(true);
        map.setCircle(GPSCircleDTO.build(30d, 120d, 500d));
        rule.setMapConditionDTO(map);
        RunStrategyDTO strategy = new RunStrategyDTO();
        // The strategy is enabled and carries only the office rule.
        strategy.setEnabled(true);
        strategy.setRules(Collections.singletonList(rule));
        return strategy;
    }

    @Test
    public void runtimeCheckDeniesAnAppOutsideItsCircleAndPermitsItInside() {
        enterAdmin();
        installTarget(1);
        // The app is registered with no strategy of its own; its runtime strategy is set
        // separately on the next line.
        server.registerClientApp("bank-key", "bank", "Bank", null);
        server.setRuntimeStrategy("bank-key", officeStrategy());
        // Restarting the provider makes it listen on this test's context and looper.
        LocationProvider.getInstance().stop();
        LocationProvider.getInstance().start(app);

        // Moving 0.001 degree of latitude north is about 111 m from the centre, inside the 500 m
        // circle. The continuing check therefore sends no force close.
        moveTo(30.001, 120);
        startRuntimeCheck(true);
        assertFalse(forceClosed());

        // Moving 0.01 degree north is about 1.1 km from the centre, outside the circle. The
        // one-time check therefore denies TARGET and broadcasts a force close that names 'office'.
        moveTo(30.01, 120);
        startRuntimeCheck(false);
        assertTrue(forceClosed());
    }
}
