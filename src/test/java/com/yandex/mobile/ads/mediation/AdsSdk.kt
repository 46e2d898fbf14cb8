package com.yandex.mobile.ads.mediation

import android.app.Activity
import android.content.Context
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf

/**
 * The ads SDK's part, as the tests play it: an adapter is created by class name with its no-argument
 * constructor, initialized, then loaded, shown and invalidated through its mediation API.
 */
object AdsSdk {
    @Suppress("UNCHECKED_CAST")
    fun <T> create(className: String): T = Class.forName(className).getDeclaredConstructor().newInstance() as T

    fun initialize(adapter: Any, context: Context, extras: Map<String, String>) =
        runBlocking { (adapter as MediatedAdapterInitializer).initialize(context, extras) }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Runs what the adapters posted to the main thread (their load coroutines). */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

/** Records what an adapter reports to the ads SDK, one word per callback. */
class Recorder : MediatedBannerAdapterListener, MediatedInterstitialAdapterListener, MediatedRewardedAdapterListener,
    MediatedNativeAdapterListener, MediatedBidderTokenLoadListener {
    val events = mutableListOf<String>()
    var view: View? = null
    var nativeAd: MediatedNativeAd? = null
    var token: String? = null

    override fun onAdLoaded(view: View) { this.view = view; events += "loaded" }
    override fun onContentAdLoaded(ad: MediatedNativeAd) { nativeAd = ad; events += "loaded" }
    override fun onInterstitialLoaded() { events += "loaded" }
    override fun onRewardedAdLoaded() { events += "loaded" }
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
    override fun onBidderTokenLoaded(bidderToken: String, extras: Map<String, String>?) { token = bidderToken; events += "token" }
    override fun onBidderTokenFailedToLoad(message: String) { events += "tokenFailed:$message" }
}
