/*
 * Process-wide registry that builds the app's services on the first lookup and returns the same
 * instance for each key afterwards. Services are built from the context given to setContext if it
 * was called before the first get, otherwise from the application instance.
 */
package com.priverel.iam.mfa.android.app.services;

import android.content.Context;

import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.services.device.ContextRemoteService;
import com.priverel.iam.mfa.android.app.services.device.DeviceService;
import com.priverel.iam.mfa.android.app.services.guide.GuideService;
import com.priverel.iam.mfa.android.app.services.version.GuideStatus;
import com.priverel.iam.mfa.android.app.services.session.SessionService;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务定位器, 该类的每个服务每次只会构造一次，单例的，对后续使用不必传context
 */
public final class ServiceLocator {
    private Map<Class<?>, Object> services;
    private Context context;

    /**
     * Holder is loaded only on the first getInstance, and the JVM runs its static initialiser
     * once, so one locator exists per process.
     */
    private static class Holder {
        static ServiceLocator instance = new ServiceLocator();
    }

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return Holder.instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 释放工作, 目前无需清理
     */
    public void cleanup() {
    }

    /**
     * 返回相应的service实例
     *
     * @param cls
     * @param <T>
     * @return
     */
    public synchronized <T> T get(Class<T> cls) {
        // Because get is synchronized, concurrent first calls still build the map only once; a
        // setContext after this point no longer affects the built services.
        if (services == null) {
            initServices();
        }
        // Keys are the interface types registered below, so get(DeviceService.class) returns the
        // ContextRemoteService, while any unregistered class, including that concrete class,
        // returns null.
        return (T) services.get(cls);
    }

    private void initServices() {
        services = new ConcurrentHashMap<>();
        if (null == context) {
            context = TechApplication.getInstance();
        }
        services.put(GuideStatus.class, GuideService.create(context));
        services.put(UserSession.class, SessionService.create(context));
        services.put(DeviceService.class, ContextRemoteService.create(context));
    }
}
