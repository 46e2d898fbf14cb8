// Stand-in for internals of the ads SDK (com.startapp.sdk.internal, not served): the network monitor
// that the video downloader asks for the network type and waits on to retry.
package com.startapp.sdk.internal

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.util.concurrent.CopyOnWriteArraySet

fun interface NetworkListener {
    fun onNetworkChanged()
}

/** Tells its listeners each time a default network becomes available. */
class NetworkMonitorImpl(context: Context) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    private val listeners = CopyOnWriteArraySet<NetworkListener>()

    init {
        connectivity.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    listeners.forEach { it.onNetworkChanged() }
                }
            }
        )
    }

    fun networkType(): String {
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    fun addListener(listener: NetworkListener) {
        listeners += listener
    }

    fun removeListener(listener: NetworkListener) {
        listeners -= listener
    }
}
