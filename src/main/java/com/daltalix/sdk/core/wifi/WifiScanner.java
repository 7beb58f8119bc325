package com.daltalix.sdk.core.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.entity.WifiInfo;

/**
 * 读取当前连接的 Wi-Fi
 */
public class WifiScanner {

    /**
     * 系统读不到 SSID 时给出的名称
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * @return 当前连接的 Wi-Fi，名称为去掉引号的 SSID；没有连接 Wi-Fi 时为 null
     */
    public static WifiInfo getConnectedWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo connection = manager == null ? null : manager.getConnectionInfo();
        if (connection == null) {
            return null;
        }
        String ssid = connection.getSSID();
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        WifiInfo wifiInfo = new WifiInfo();
        wifiInfo.setName(ssid);
        return wifiInfo;
    }
}
