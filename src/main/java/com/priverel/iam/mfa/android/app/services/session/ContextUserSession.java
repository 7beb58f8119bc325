/*
 * Builds a UserSessionImpl by hand: the constructor and updateContext both store the Context into
 * the inherited field and then call init, so the RestClient is always built from the current
 * context.
 */
package com.priverel.iam.mfa.android.app.services.session;

import android.content.Context;

public final class ContextUserSession extends UserSessionImpl {
    private Context appContext;

    private ContextUserSession(Context context) {
        this.appContext = context;
        this.syncContextAndInit();
    }

    public static ContextUserSession create(Context context) {
        return new ContextUserSession(context);
    }

    // Injects the context, then runs the post-injection setup.
    private void syncContextAndInit() {
        this.context = this.appContext;
        this.init();
    }

    /**
     * Each call creates a new RestClient and drops the previous one.
     */
    public void updateContext(Context context) {
        this.appContext = context;
        this.syncContextAndInit();
    }
}
