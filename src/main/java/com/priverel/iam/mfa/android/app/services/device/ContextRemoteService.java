/*
 * Remote device service built directly with a context: each time the context is set, it is copied
 * into the inherited field and a new RestClient is built from it.
 */
package com.priverel.iam.mfa.android.app.services.device;

import android.content.Context;

/**
 * 绑定了Context的RemoteDeviceService实例, 绑定后初始化RestClient
 */
public final class ContextRemoteService extends RemoteDeviceService {
    private Context remoteContext;

    public static ContextRemoteService create(Context context) {
        return new ContextRemoteService(context);
    }

    private ContextRemoteService(Context context) {
        this.remoteContext = context;
        bindContext();
    }

    private void bindContext() {
        this.context = this.remoteContext;
        initClient();
    }

    public void setContext(Context remoteContext) {
        this.remoteContext = remoteContext;
        bindContext();
    }
}
