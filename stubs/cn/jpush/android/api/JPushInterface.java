// Stand-in for the JPush push SDK (cn.jpush.android): there is no push service here, and what the
// app sets (alias, stopped or running, notification limit, debug mode) goes nowhere; a push reaches
// the app as the cn.jpush.android.intent.* broadcast that its receivers declare.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void setDebugMode(boolean enabled) {
    }
}
