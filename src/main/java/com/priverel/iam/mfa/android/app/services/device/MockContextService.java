/*
 * Mock device service built directly with a context; setting the context only copies it into the
 * inherited field, because the mock builds no client.
 */
package com.priverel.iam.mfa.android.app.services.device;

import android.content.Context;

/**
 * 绑定了Context的MockDeviceService实例
 */
public final class MockContextService extends MockDeviceService {
    private Context mockContext;

    public static MockContextService create(Context context) {
        return new MockContextService(context);
    }

    private MockContextService(Context context) {
        this.mockContext = context;
        bindContext();
    }

    private void bindContext() {
        this.context = this.mockContext;
    }

    public void setContext(Context mockContext) {
        this.mockContext = mockContext;
        bindContext();
    }
}
