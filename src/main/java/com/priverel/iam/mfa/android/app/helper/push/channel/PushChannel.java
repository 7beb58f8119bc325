/*
 * Lifecycle contract every push transport implements: start it, stop it, and toggle debug output.
 */
package com.priverel.iam.mfa.android.app.helper.push.channel;

import android.content.Context;

public interface PushChannel {

    void init(Context context);

    void stop(Context context);

    void setDebug(boolean enabled);

}
