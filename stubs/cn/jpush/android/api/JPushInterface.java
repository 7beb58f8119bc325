// Stand-in for the JPush push SDK (cn.jpush.android): there is no push service here. It keeps the
// state the app sets (alias, stopped or running, notification limit, debug mode); a push reaches
// the app as the cn.jpush.android.intent.* broadcast that its receivers declare.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private static volatile boolean initialized;
    private static volatile boolean stopped = true;
    private static volatile String alias;
    private static volatile int latestNotificationNumber;
    private static volatile boolean debugMode;

    private JPushInterface() {
    }

    public static void init(Context context) {
        initialized = true;
        stopped = false;
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void resumePush(Context context) {
        stopped = !initialized;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static String getAlias() {
        return alias;
    }
}
