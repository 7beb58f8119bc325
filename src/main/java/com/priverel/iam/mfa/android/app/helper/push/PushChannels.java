/*
 * Keeps a static list of push channels, filled once by the static initializer with a single JPush
 * channel. Each lifecycle call (init, stop, debug toggle) is passed on to every registered channel
 * in the order they were added. The constants name the JPush broadcast actions and extra keys.
 */
package com.priverel.iam.mfa.android.app.helper.push;

import android.content.Context;

import com.priverel.iam.mfa.android.app.helper.push.channel.PushChannel;
import com.priverel.iam.mfa.android.app.helper.push.channel.jpush.JPushChannel;

import java.util.ArrayList;
import java.util.List;

public final class PushChannels {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static final String EXTRA_PAYLOAD = "cn.jpush.android.EXTRA";

    /**
     * The list is private and only the static block below adds to it, so each loop in this class
     * iterates over exactly one JPush channel.
     */
    private static List<PushChannel> channels = new ArrayList<PushChannel>();

    static {
        channels.add(new JPushChannel());
    }

    private PushChannels() {

    }

    /**
     * For the JPush channel, init also either sets the device alias or resumes push. Which one
     * happens depends on the alias already saved.
     */
    public static void initChannels(Context context) {
        for (PushChannel channel : channels) {
            channel.init(context);
        }
    }

    public static void stopChannels(Context context) {
        for (PushChannel channel : channels) {
            channel.stop(context);
        }
    }

    public static void setDebugMode(boolean enabled) {
        for (PushChannel channel : channels) {
            channel.setDebug(enabled);
        }
    }

}
