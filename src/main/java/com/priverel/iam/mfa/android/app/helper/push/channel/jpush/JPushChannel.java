/*
 * Connects the JPush SDK as a push channel. On init it starts the SDK, keeps only the latest
 * notification, and binds the device to an alias made from an MD5 hash of a filtered hardware
 * fingerprint. Stop and debug calls go straight through to JPushInterface.
 */
package com.priverel.iam.mfa.android.app.helper.push.channel.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.daltalix.sdk.core.utils.HardwareUtils;
import com.priverel.iam.mfa.android.app.helper.push.channel.AbstractPushChannel;

public class JPushChannel extends AbstractPushChannel {

    /**
     * Sequence number passed to setAlias to tag the alias request.
     */
    public static final int ALIAS_SEQUENCE = 1;

    @Override
    public void init(Context context) {
        JPushInterface.init(context);
        // A limit of 1 keeps at most one JPush notification in the tray at a time.
        JPushInterface.setLatestNotificationNumber(context, 1);

        String alias = com.daltalix.sdk.core.utils.security.SecurityManager.md5(HardwareUtils.getDeviceFingerPrintFilter(context));

        // The computed alias is compared with the "alia" value in the jpush_db preferences.
        // setAlias runs only when the two differ; otherwise resumePush restarts a push service
        // that may have been stopped.
        if (!TextUtils.equals(readSavedAlias(context), alias)) {
            JPushInterface.setAlias(context, ALIAS_SEQUENCE, alias);
        } else {
            JPushInterface.resumePush(context);
        }
    }

    @Override
    public void stop(Context context) {
        JPushInterface.stopPush(context);
    }

    @Override
    public void setDebug(boolean enabled) {
        JPushInterface.setDebugMode(enabled);
    }

    private String readSavedAlias(Context context) {
        return context.getSharedPreferences("jpush_db", Context.MODE_PRIVATE).getString("alia", null);
    }

}
