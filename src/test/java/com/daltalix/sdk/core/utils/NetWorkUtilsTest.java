/*
 * Checks that NetWorkUtils.getAPNType maps the active network to NETTYPE_WIFI, NETTYPE_MOBILE or
 * NETTYPE_NONE, and that HardwareUtils.isNetworkAvailable agrees with it. The active network is
 * set through Robolectric's ConnectivityManager shadow.
 */
package com.daltalix.sdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces the active network that both utilities read through the connectivity service.
     */
    private void setActiveNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static NetworkInfo network(int type, boolean connected) {
        // The detailed state and the plain state are kept in step, so a network is either fully
        // connected or fully disconnected. The subtype is 0 and availability is true.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void connectedNetworkGivesItsTypeAndCountsAsAvailable() {
        setActiveNetwork(network(ConnectivityManager.TYPE_WIFI, true));
        assertEquals(NetWorkUtils.NETTYPE_WIFI, NetWorkUtils.getAPNType(context));
        assertTrue(HardwareUtils.isNetworkAvailable(context));

        setActiveNetwork(network(ConnectivityManager.TYPE_MOBILE, true));
        assertEquals(NetWorkUtils.NETTYPE_MOBILE, NetWorkUtils.getAPNType(context));
    }

    @Test
    public void noNetworkOrADisconnectedOneIsNone() {
        setActiveNetwork(null);
        assertEquals(NetWorkUtils.NETTYPE_NONE, NetWorkUtils.getAPNType(context));
        assertFalse(HardwareUtils.isNetworkAvailable(context));

        // A disconnected Wi-Fi network still gives NETTYPE_NONE, so the network type counts only
        // while the network is connected.
        setActiveNetwork(network(ConnectivityManager.TYPE_WIFI, false));
        assertEquals(NetWorkUtils.NETTYPE_NONE, NetWorkUtils.getAPNType(context));
        assertFalse(HardwareUtils.isNetworkAvailable(context));
    }
}
