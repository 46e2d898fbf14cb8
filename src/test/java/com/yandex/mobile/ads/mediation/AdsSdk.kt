/*
 * Provides two shared tools for the mediation tests. AdsSdk builds adapters by reflection, runs
 * their suspend initialization to the end and supplies a started Activity. Recorder implements
 * every listener the adapters report to. A test creates an adapter, hands it a Recorder and
 * compares the recorder's event words in order, calling await first when the adapter reports from
 * another thread.
 */
package com.yandex.mobile.ads.mediation

import android.app.Activity
import android.content.Context
import android.view.View
import com.monetization.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializer
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.monetization.ads.mediation.nativeads.MediatedNativeAd
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric

/**
 * The ads SDK's part, as the tests play it: an adapter is created by class name with its no-argument
 * constructor, initialized, then loaded, shown and invalidated through its mediation API.
 */
object AdsSdk {
    @Suppress("UNCHECKED_CAST")
    fun <T> create(className: String): T = Class.forName(className).getDeclaredConstructor().newInstance() as T

    fun initialize(adapter: Any, context: Context, extras: Map<String, String>) =
        runBlocking { (adapter as MediatedAdapterInitializer).initialize(context, extras) }

    /**
     * setup takes the activity through create, start, resume and visible, so the adapters get a
     * running activity.
     */
    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
}

/** Records what an adapter reports to the ads SDK, one word per callback, from any thread. */
class Recorder : MediatedBannerAdapterListener, MediatedInterstitialAdapterListener, MediatedRewardedAdapterListener,
    MediatedNativeAdapterListener, MediatedBidderTokenLoadListener {
    /**
     * Synchronized because adapters may call back on their own threads while the test thread reads
     * the list.
     */
    val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    var view: View? = null
    var nativeAd: MediatedNativeAd? = null
    var token: String? = null

    /** Waits up to five seconds for the adapter to have reported count callbacks in all. */
    fun await(count: Int) = apply {
        val deadline = System.currentTimeMillis() + 5000
        while (events.size < count && System.currentTimeMillis() < deadline) Thread.sleep(5)
    }

    /**
     * Callbacks for different formats write the same word: onAdLoaded, onContentAdLoaded,
     * onInterstitialLoaded and onRewardedAdLoaded all add "loaded", so one expected list fits
     * every format.
     */
    override fun onAdLoaded(view: View) { this.view = view; events += "loaded" }
    override fun onContentAdLoaded(ad: MediatedNativeAd) { nativeAd = ad; events += "loaded" }
    override fun onInterstitialLoaded() { events += "loaded" }
    override fun onRewardedAdLoaded() { events += "loaded" }
    /**
     * Failures keep their error code, so a failure with code 1 reads "failed:1".
     */
    override fun onAdFailedToLoad(error: MediatedAdRequestError) { events += "failed:${error.code}" }
    override fun onInterstitialFailedToLoad(error: MediatedAdRequestError) { events += "failed:${error.code}" }
    override fun onRewardedAdFailedToLoad(error: MediatedAdRequestError) { events += "failed:${error.code}" }
    override fun onInterstitialShown() { events += "shown" }
    override fun onRewardedAdShown() { events += "shown" }
    override fun onAdImpression() { events += "impression" }
    override fun onAdClicked() { events += "clicked" }
    override fun onInterstitialClicked() { events += "clicked" }
    override fun onRewardedAdClicked() { events += "clicked" }
    override fun onRewarded() { events += "rewarded" }
    override fun onInterstitialDismissed() { events += "dismissed" }
    override fun onRewardedAdDismissed() { events += "dismissed" }
    /**
     * The token is kept for assertions; the extras are not recorded.
     */
    override fun onBidderTokenLoaded(bidderToken: String, extras: Map<String, String>?) { token = bidderToken; events += "token" }
    override fun onBidderTokenFailedToLoad(message: String) { events += "tokenFailed:$message" }
}
