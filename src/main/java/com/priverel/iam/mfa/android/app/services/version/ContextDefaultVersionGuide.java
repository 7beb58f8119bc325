/*
 * Builds a DefaultVersionGuide by hand: the constructor and updateContext copy the given Context
 * into the inherited context field and run no init step, so no annotation injection is needed.
 */
package com.priverel.iam.mfa.android.app.services.version;

import android.content.Context;

public final class ContextDefaultVersionGuide extends DefaultVersionGuide {
    private Context appContext;

    private ContextDefaultVersionGuide(Context context) {
        this.appContext = context;
        this.syncContext();
    }

    public static ContextDefaultVersionGuide create(Context context) {
        return new ContextDefaultVersionGuide(context);
    }

    private void syncContext() {
        this.context = this.appContext;
    }

    public void updateContext(Context context) {
        this.appContext = context;
        this.syncContext();
    }
}
