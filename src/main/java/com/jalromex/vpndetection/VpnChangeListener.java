package com.jalromex.vpndetection;

/**
 * Receives VPN on/off changes from VpnDetector.startWatching; the engine hands in its own.
 */
public interface VpnChangeListener {
    void onVpnStateChanged(boolean active);
}
