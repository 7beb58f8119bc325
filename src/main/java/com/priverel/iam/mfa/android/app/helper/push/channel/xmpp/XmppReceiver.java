/*
 * Broadcast receiver for the XMPP channel package. Its onReceive body is empty, so any intent it
 * receives has no effect.
 */
package com.priverel.iam.mfa.android.app.helper.push.channel.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XmppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
