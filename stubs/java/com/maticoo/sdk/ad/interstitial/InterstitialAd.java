// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.interstitial;

import com.maticoo.sdk.ad.utils.FullscreenAdListener;
import com.maticoo.sdk.ad.utils.FullscreenAdStore;

public final class InterstitialAd {
    private static final FullscreenAdStore<InterstitialAdListener> STORE = new FullscreenAdStore<>();

    private InterstitialAd() {
    }

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        STORE.listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId) { STORE.load(placementId); }

    public static void loadAd(String placementId, String bidToken) { STORE.load(placementId); }

    public static boolean isReady(String placementId) { return STORE.isReady(placementId); }

    public static void showAd(String placementId) {
        FullscreenAdListener listener = STORE.show(placementId);
        if (listener != null) listener.onAdClosed(placementId);
    }
}
