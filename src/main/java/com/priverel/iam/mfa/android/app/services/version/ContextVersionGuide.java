/*
 * Builds a VersionGuide by hand: the constructor and updateContext set the inherited context and
 * then call init, so each update replaces the RestClient with one built from the new context.
 */
package com.priverel.iam.mfa.android.app.services.version;

import android.content.Context;

public final class ContextVersionGuide extends VersionGuide {
    private Context appContext;

    private ContextVersionGuide(Context context) {
        this.appContext = context;
        this.syncContextAndInit();
    }

    public static ContextVersionGuide create(Context context) {
        return new ContextVersionGuide(context);
    }

    // Injects the context, then runs the post-injection setup.
    private void syncContextAndInit() {
        this.context = this.appContext;
        this.init();
    }

    public void updateContext(Context context) {
        this.appContext = context;
        this.syncContextAndInit();
    }
}
