/*
 * Builds a DemoUserSession without annotation injection by copying the given Context into the
 * inherited context field, both at creation and in updateContext, and runs no init step.
 */
package com.priverel.iam.mfa.android.app.services.session;

import android.content.Context;

public final class ContextDemoSession extends DemoUserSession {
    private Context appContext;

    private ContextDemoSession(Context context) {
        this.appContext = context;
        this.syncContext();
    }

    public static ContextDemoSession create(Context context) {
        return new ContextDemoSession(context);
    }

    private void syncContext() {
        // Writes the package-visible field declared in UserSessionBase.
        this.context = this.appContext;
    }

    public void updateContext(Context context) {
        this.appContext = context;
        this.syncContext();
    }
}
