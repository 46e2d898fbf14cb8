// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.ad.utils.FullscreenAdStore;

public final class RewardedVideoAd {
    private static final FullscreenAdStore<RewardedVideoListener> STORE = new FullscreenAdStore<>();

    private RewardedVideoAd() {
    }

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        STORE.listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId) { STORE.load(placementId); }

    public static void loadAd(String placementId, String bidToken) { STORE.load(placementId); }

    public static boolean isReady(String placementId) { return STORE.isReady(placementId); }

    /** The stand-in's video plays to its end at once, so the reward is given before the close. */
    public static void showAd(String placementId) {
        RewardedVideoListener listener = STORE.show(placementId);
        if (listener == null) return;
        listener.onRewarded(placementId);
        listener.onAdClosed(placementId);
    }
}
