/*
 * A bound-service stub: onBind returns null, so clients cannot bind to it.
 */
package com.priverel.iam.mfa.android.app.helper.push.channel.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * XMPP推送服务。该通道未注册（PushChannels只有JPush），服务不做任何事。
 */
public class XmppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
