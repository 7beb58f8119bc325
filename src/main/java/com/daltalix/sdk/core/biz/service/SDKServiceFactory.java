/*
 * Process-wide holder that lazily creates and then reuses one ISDKService, initializing the
 * database layer before the first service is built.
 */
package com.daltalix.sdk.core.biz.service;

import android.content.Context;

import com.daltalix.sdk.core.biz.dao.DaoProvider;

public final class SDKServiceFactory {

    private ISDKService service;

    private SDKServiceFactory() {
    }

    private static class InstanceHolder {
        static SDKServiceFactory instance = new SDKServiceFactory();
    }

    public static SDKServiceFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized, so concurrent first calls build only one service; the first caller's Context
     * is kept and later ones are ignored. DaoProvider must be ready before SDKService is built,
     * because its base constructor fetches the daos.
     */
    public synchronized ISDKService getService(Context context) {
        if (service != null) {
            return service;
        } else {
            ensureDatabaseReady(context);
            service = new SDKService(context);
            return service;
        }
    }

    private void ensureDatabaseReady(Context context) {
        if (!DaoProvider.isInitialized()) {
            DaoProvider.init(context);//初始化
        }
    }
}
