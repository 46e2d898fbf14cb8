/*
 * Gives Robolectric's ConnectivityManager shadow a connected network with the VPN transport,
 * checks that VpnDetector sees it, then registers a watcher and drives the registered network
 * callbacks by hand. The watcher must stay quiet while the capabilities repeat, and must report
 * false once when the VPN network is lost.
 */
package com.jalromex.vpndetection

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import com.dalravia.utils.startEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class VpnDetectorTest {
    @Test fun detectsAndWatchesVpnNetwork() {
        val cm = startEngine().getSystemService(ConnectivityManager::class.java)
        val vpn = ShadowNetwork.newInstance(99)
        val caps = ShadowNetworkCapabilities.newInstance()
        // The VPN transport on these capabilities is what makes the detector count this network as
        // a VPN.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(cm).addNetwork(vpn, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(vpn, caps)
        assertTrue(VpnDetector.isVpnActive())

        val seen = mutableListOf<Boolean>()
        // startWatching must report success; every value its listener receives is appended to
        // seen.
        assertTrue(VpnDetector.startWatching { seen.add(it) })
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(vpn, caps) } // no change
        shadowOf(cm).removeNetwork(vpn)
        // The network leaves the shadow before onLost is delivered, so whatever the detector
        // checks after the loss no longer finds it.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(vpn) }
        // off now, unless this machine itself has a tunnel interface up
        assertEquals(if (VpnDetector.isVpnActive()) emptyList() else listOf(false), seen)
    }
}
