/*
 * Checks WifiScanner.getConnectedWifi against the connection info held by Robolectric's
 * WifiManager shadow.
 */
package com.daltalix.sdk.core.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiScannerTest {

    @Test
    public void connectedSsidLosesItsQuotesAndAnUnknownOneIsNoWifi() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(wifiManager).setConnectionInfo(connection);
        // A fresh WifiInfo has no SSID set, and the scanner answers null for it.
        assertNull(WifiScanner.getConnectedWifi(context));

        shadowOf(connection).setSSID("office-5G");
        // The shadow holds this same WifiInfo object, so setting its SSID afterwards changes what
        // the scanner sees. The name must come back as plain office-5G.
        assertEquals("office-5G", WifiScanner.getConnectedWifi(context).getName());
    }
}
