/*
 * Subclasses call startServerAndApp before each test and stopServer after it. They may call
 * startApp again mid-test, with any address, to act as a fresh process. startApp first empties the
 * singletons left from an earlier application. It then hands the cache the new context, clears it,
 * stores the address, and only then initialises the SDK. pullDown and await drive the views and
 * the main looper from the test thread.
 */
package com.priverel.iam.mfa.android.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.daltalix.sdk.mdm.AppAccessManager;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import iamserver.IamServer;

/**
 * Starts the server stand-in, points the app at it through the rest_server setting and sets the
 * SDK up as the splash screen does. Robolectric makes a new application for each test while the
 * app's singletons live on, so they are handed the new one, as a new process would have them.
 */
public abstract class AppTestSupport {

    /**
     * Null until startServerAndApp runs; stopServer skips stopping in that case.
     */
    protected IamServer server;

    protected void startApp(String restServer) throws Exception {
        TechApplication app = (TechApplication) RuntimeEnvironment.getApplication();
        Field services = ServiceLocator.class.getDeclaredField("services");
        services.setAccessible(true);
        // Empties the locator's services field so that nothing built for an earlier application is
        // handed out.
        services.set(ServiceLocator.getInstance(), null);
        // FileProvider keeps the folders of the first application it served
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        // the device-management module keeps the managers and the user key of an earlier application
        for (String field : new String[]{"resultManager", "runtimeManager", "apiKey"}) {
            ReflectionHelpers.setField(AppAccessManager.getInstance(app), field, null);
        }
        // The cache needs this application's context before it is cleared or written.
        CacheManager.getInstance().setContext(app);
        CacheManager.getInstance().clearCaches();
        CacheManager.getInstance().putString("rest_server", restServer, 2);
        AppHelper.initSdk(app);
    }

    protected void startServerAndApp() throws Exception {
        // The base URL is read from the running server, so no port is chosen here.
        server = new IamServer().start(0);
        startApp(server.getBaseUrl());
    }

    protected void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** A finger pulls the list down from its top far enough to refresh it. */
    protected static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves go to y = 60, 160, 260, 360 and 460, each stamped y ms after the press. The drag
        // covers 450 pixels before the release at 500 ms.
        for (int y = 60; y <= 460; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Runs at most 2000 rounds of a 10 ms sleep plus a main-looper idle, about 20 seconds. A
        // condition that is already true returns without sleeping.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so running out of rounds fails the
        // test here.
        assertTrue("condition not reached", condition.call());
    }
}
