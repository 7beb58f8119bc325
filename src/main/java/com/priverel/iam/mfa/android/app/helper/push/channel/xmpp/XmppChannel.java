/*
 * Runs the XMPP transport as an Android service. init and stop start and stop XmppService using
 * the same explicit intent. The debug flag is only stored in a field.
 */
package com.priverel.iam.mfa.android.app.helper.push.channel.xmpp;

import android.content.Context;
import android.content.Intent;

import com.priverel.iam.mfa.android.app.helper.push.channel.AbstractPushChannel;

public class XmppChannel extends AbstractPushChannel {

    private boolean debug = true;

    @Override
    public void init(Context context) {
        // Calling startService on a service that is already running does not create a second
        // instance; it delivers another start command.
        context.startService(buildServiceIntent(context));
    }

    @Override
    public void stop(Context context) {
        context.stopService(buildServiceIntent(context));
    }

    @Override
    public void setDebug(boolean enabled) {
        this.debug = enabled;
    }

    private Intent buildServiceIntent(Context context) {
        return new Intent(context, XmppService.class);
    }

}
