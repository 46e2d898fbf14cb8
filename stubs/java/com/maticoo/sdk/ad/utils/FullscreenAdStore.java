// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
// Shared by the interstitial and rewarded video stand-ins: a listener and a ready flag per placement.
package com.maticoo.sdk.ad.utils;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FullscreenAdStore<L extends FullscreenAdListener> {
    public final Map<String, L> listeners = new ConcurrentHashMap<>();
    private final Set<String> ready = ConcurrentHashMap.newKeySet();

    public void load(String placementId) {
        L listener = listeners.get(placementId);
        if (!MaticooAds.fill) {
            if (listener != null) listener.onAdFailed(placementId, new Error(Error.NO_FILL, "No fill"));
            return;
        }
        ready.add(placementId);
        if (listener != null) listener.onAdReady(placementId);
    }

    public boolean isReady(String placementId) { return ready.contains(placementId); }

    /** Shows the ready ad once; the stand-in's viewer is closed at once. */
    public L show(String placementId) {
        L listener = listeners.get(placementId);
        if (!ready.remove(placementId) || listener == null) return null;
        listener.onAdDisplayed(placementId);
        return listener;
    }
}
