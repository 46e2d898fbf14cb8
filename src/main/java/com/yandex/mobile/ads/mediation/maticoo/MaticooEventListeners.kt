/*
 * Routes SDK ad events to the mediation listener registered for the event's placement id in the
 * shared registries. Load outcomes go to the load-time registry; display, click, reward and close
 * events go to the show-time one. An event whose placement has no listener is dropped. Banner
 * clicks and displays carry no placement id, so they go to the active banner listener. SDK errors
 * keep their code and message when mapped.
 */
package com.yandex.mobile.ads.mediation.maticoo

import com.maticoo.sdk.ad.banner.BannerAdListener
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener
import com.maticoo.sdk.ad.utils.error.Error
import com.maticoo.sdk.ad.video.RewardedVideoListener

// SDK listeners that find the mediation listener registered for the placement: load events in the
// load registry, display events in the show registry.

class BannerAdEventListener(private val registry: BannerListenerRegistry) : BannerAdListener {
    override fun onAdReady(placementId: String) {
        // The view handed to mediation comes from the registered wrapper's ad source.
        registry.placementListeners[placementId]?.let { it.listener.onAdLoaded(it.adSource.view) }
    }

    override fun onAdFailed(placementId: String, error: Error) {
        registry.placementListeners[placementId]?.listener
            ?.onAdFailedToLoad(ErrorMapper().getMediationError(error.code, error.message))
    }

    override fun onAdClicked() {
        // Null until a banner has been made active, in which case the click is dropped.
        registry.activeListener.listener?.listener?.onAdClicked()
    }

    override fun onAdDisplayed() {
        registry.activeListener.listener?.listener?.onAdImpression()
    }
}

class InterstitialEventListener(private val components: BannerComponents) : InterstitialAdListener {
    override fun onAdReady(placementId: String) {
        // Interstitial load events read bannerStateHolder, while display, click and close read
        // bannerAdapterHolder.
        components.bannerStateHolder[placementId]?.listener?.onInterstitialLoaded()
    }

    override fun onAdFailed(placementId: String, error: Error) {
        components.bannerStateHolder[placementId]?.listener
            ?.onInterstitialFailedToLoad(ErrorMapper().getMediationError(error.code, error.message))
    }

    override fun onAdDisplayed(placementId: String) {
        components.bannerAdapterHolder[placementId]?.listener?.run {
            // Shown is reported before the impression, from the same lookup.
            onInterstitialShown()
            onAdImpression()
        }
    }

    override fun onAdClicked(placementId: String) {
        components.bannerAdapterHolder[placementId]?.listener?.onInterstitialClicked()
    }

    override fun onAdClosed(placementId: String) {
        components.bannerAdapterHolder[placementId]?.listener?.onInterstitialDismissed()
    }
}

class MaticooRewardedListener(private val listeners: RewardedListeners) : RewardedVideoListener {
    override fun onAdReady(placementId: String) {
        // Load events read loadListeners, while display, click, reward and close read
        // showListeners.
        listeners.loadListeners[placementId]?.listener?.onRewardedAdLoaded()
    }

    override fun onAdFailed(placementId: String, error: Error) {
        listeners.loadListeners[placementId]?.listener
            ?.onRewardedAdFailedToLoad(ErrorMapper().getMediationError(error.code, error.message))
    }

    override fun onAdDisplayed(placementId: String) {
        listeners.showListeners[placementId]?.listener?.run {
            onRewardedAdShown()
            onAdImpression()
        }
    }

    override fun onAdClicked(placementId: String) {
        listeners.showListeners[placementId]?.listener?.onRewardedAdClicked()
    }

    override fun onRewarded(placementId: String) {
        // Only the placement's show listener hears of the reward; no amount is passed.
        listeners.showListeners[placementId]?.listener?.onRewarded()
    }

    override fun onAdClosed(placementId: String) {
        listeners.showListeners[placementId]?.listener?.onRewardedAdDismissed()
    }
}
