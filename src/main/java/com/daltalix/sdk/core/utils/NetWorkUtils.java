/*
 * Reduces the active connection to one of four int codes. NONE is 0, so any value above it means
 * connected.
 */
package com.daltalix.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetWorkUtils {

    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_MOBILE = 2;
    public static final int NETTYPE_OTHER = 3;

    /**
     * 获取当前的网络类型
     *
     * @return 没有连接的网络时为 NETTYPE_NONE(0)，否则为 NETTYPE_WIFI、NETTYPE_MOBILE 或 NETTYPE_OTHER
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected, for example still connecting, counts as
        // NETTYPE_NONE.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NETTYPE_NONE;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETTYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETTYPE_MOBILE;
            // Every other connection type, such as ethernet or VPN, maps to NETTYPE_OTHER.
            default:
                return NETTYPE_OTHER;
        }
    }
}
