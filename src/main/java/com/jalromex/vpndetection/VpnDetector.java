/*
 * Reports whether a VPN is active by looking for a network with the VPN transport in
 * ConnectivityManager, then falling back to scanning up network interfaces for tunnel-style name
 * prefixes. isVpnActive answers on demand using a context taken from Unity's current activity.
 * startWatching registers network callbacks once. Each callback event recomputes the full state
 * and calls the listener only when it differs from the last known value. LOCK guards the listener,
 * the watching flag and that last value.
 */
package com.jalromex.vpndetection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.unity3d.player.UnityPlayer;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Detects an active VPN via the Android ConnectivityManager, with a network-interface
 * name fallback, and can report VPN on/off changes through a NetworkCallback-based watcher.
 */
public final class VpnDetector {
    private VpnDetector() {}

    /**
     * Network callbacks and startWatching can run on different threads, so the three fields below
     * are read and written only under this lock.
     */
    private static final Object LOCK = new Object();
    /**
     * Set once the VPN-transport callback registers and never reset in this class, so later
     * startWatching calls only swap the listener.
     */
    private static boolean sWatching;
    private static VpnChangeListener sListener;
    /**
     * Seeded in startWatching, so the first callback notifies only if the state really differs
     * from the one at registration.
     */
    private static boolean sLastKnownActive;

    // Prefers the application context of Unity's current activity.
    private static Context getContext() {
        // With no current Unity activity this returns null, which makes isVpnActive report false
        // and onNetworkEvent skip the event.
        Context a = UnityPlayer.currentActivity;
        if (a == null) return null;
        Context app = a.getApplicationContext();
        return app != null ? app : a;
    }

    // Looks for an up interface whose name matches a common tunnel/point-to-point prefix.
    private static boolean hasVpnInterface() {
        try {
            // Any exception from enumeration, including a null enumeration passed to
            // Collections.list, is caught below and gives false.
            for (NetworkInterface networkInterface : Collections.list(
                    NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) {
                    continue;
                }
                String name = networkInterface.getName();
                if (name != null && (name.startsWith("tun")
                        || name.startsWith("ppp")
                        || name.startsWith("tap")
                        || name.startsWith("wg"))) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Scans every network, not only the default one, so a VPN that exists but isn't default still
     * counts; any exception, such as a SecurityException, gives false.
     */
    private static boolean hasVpnTransport(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            for (Network net : cm.getAllNetworks()) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(net);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isVpnActive() {
        Context ctx = getContext();
        return ctx != null && isVpnActive(ctx);
    }

    private static boolean isVpnActive(Context ctx) {
        // Interface names are checked only when no network reports TRANSPORT_VPN.
        return hasVpnTransport(ctx) || hasVpnInterface();
    }

    private static ConnectivityManager.NetworkCallback newCallback() {
        // All three events funnel into onNetworkEvent, which recomputes the whole state, so the
        // Network arguments go unused and repeated events are harmless.
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) { onNetworkEvent(); }
            @Override
            public void onLost(Network network) { onNetworkEvent(); }
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) { onNetworkEvent(); }
        };
    }

    private static void onNetworkEvent() {
        Context ctx = getContext();
        if (ctx == null) return;
        // Detection runs before LOCK is taken, so slow interface enumeration doesn't block
        // startWatching.
        boolean nowActive = isVpnActive(ctx);
        VpnChangeListener listener;
        synchronized (LOCK) {
            // Example: last known false and recomputed false returns without notifying; recomputed
            // true stores true and notifies once.
            if (nowActive == sLastKnownActive) return;
            sLastKnownActive = nowActive;
            listener = sListener;
        }
        // The listener runs outside the lock and its exceptions are swallowed, so a failing
        // listener can't break the callback or hold the lock.
        if (listener != null) {
            try { listener.onVpnStateChanged(nowActive); } catch (Throwable ignored) {}
        }
    }

    /**
     * Calls onVpnStateChanged whenever the VPN state changes, once watching has started.
     * Calling startWatching again just replaces the listener.
     */
    public static boolean startWatching(VpnChangeListener listener) {
        synchronized (LOCK) {
            // Replaced before the sWatching check, so a repeat call returns true with the new
            // listener in place; null silences notifications while the callbacks stay registered.
            sListener = listener;
            if (sWatching) {
                return true;
            }
            Context ctx = getContext();
            if (ctx == null) return false;
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            sLastKnownActive = isVpnActive(ctx);
            try {
                // Default requests carry NET_CAPABILITY_NOT_VPN, which would exclude VPN networks,
                // so it is removed here.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        .build();
                cm.registerNetworkCallback(request, newCallback());
                // If registration throws, this returns false with sWatching still false, so a
                // later call can try again.
                sWatching = true;
            } catch (Throwable ignored) {
                return false;
            }
            // Best-effort: failure here does not undo the VPN-transport callback above.
            try { cm.registerDefaultNetworkCallback(newCallback()); } catch (Throwable ignored) {}
            return true;
        }
    }
}
