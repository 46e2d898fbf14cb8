/*
 * Tests the banner, interstitial, rewarded and native adapters whose class names share the pkg
 * prefix, created and driven the way the ads SDK would. A load without ad_markup must fail with
 * code 1, and a load with it must succeed. The banner test also checks that privacy extras reach
 * InneractiveAdManager and that a new load empties the previous banner view. The native test
 * checks that a bidder token needs composite_id.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.view.ViewGroup
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapter
import com.yandex.mobile.ads.mediation.AdsSdk
import com.yandex.mobile.ads.mediation.Recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The adapters need no Application of the game's own.
@RunWith(RobolectricTestRunner::class)
class DigitalTurbineAdaptersTest {
    /**
     * Each adapter's class name is this prefix followed by the format, as in the BannerAdapter
     * name built below.
     */
    private val pkg = "com.yandex.mobile.ads.mediation.digitalturbine.DigitalTurbine"
    private val server = mapOf("app_id" to "app", "slot_id" to "slot")
    /**
     * The server extras plus ad_markup; this entry is the only difference between the failing and
     * the succeeding loads below.
     */
    private val markup = server + ("ad_markup" to "<ad/>")

    @Test fun bannerAppliesPrivacyFlagsLoadsMarkupAndDestroysThePreviousAd() {
        val activity = AdsSdk.activity()
        val adapter = AdsSdk.create<MediatedBannerAdapter>("${pkg}BannerAdapter")
        val recorder = Recorder()
        // This first load has no app_id and no markup, so it must report "failed:1" as the first
        // event.
        adapter.loadBanner(activity, recorder, emptyMap<String, Any>(), mapOf("slot_id" to "slot"))
        // user_consent false and age_restricted_user true must be forwarded as GDPR consent false
        // and child audience on.
        adapter.loadBanner(activity, recorder, mapOf("user_consent" to false, "age_restricted_user" to true), markup)
        assertEquals(false, InneractiveAdManager.getGdprConsent())
        assertTrue(InneractiveAdManager.isChildAudience())
        val first = recorder.view as ViewGroup
        assertEquals(1, first.childCount)
        // Loading again must destroy the previous ad, which drops the first banner view's child
        // count from 1 to 0.
        adapter.loadBanner(activity, recorder, emptyMap<String, Any>(), markup)
        assertEquals(0, first.childCount)
        // Each successful load reports impression before loaded, so the two loads after the
        // failure give exactly this order.
        assertEquals(listOf("failed:1", "impression", "loaded", "impression", "loaded"), recorder.events)
        adapter.onInvalidate()
        assertNull(adapter.adObject)
    }

    @Test fun interstitialAndRewardedLoadFromMarkupShowAndInvalidate() {
        val activity = AdsSdk.activity()
        val interstitial = AdsSdk.create<MediatedInterstitialAdapter>("${pkg}InterstitialAdapter")
        val recorder = Recorder()
        interstitial.loadInterstitial(activity, recorder, emptyMap<String, Any>(), markup)
        // The load completes synchronously, so isLoaded is read without waiting.
        assertTrue(interstitial.isLoaded)
        interstitial.showInterstitial(activity)
        // The whole show flow, up to dismissed, has run by the time showInterstitial returns.
        assertEquals(listOf("loaded", "shown", "impression", "dismissed"), recorder.events)

        val rewarded = AdsSdk.create<MediatedRewardedAdapter>("${pkg}RewardedAdapter")
        val noFill = Recorder()
        rewarded.loadRewardedAd(activity, noFill, emptyMap<String, Any>(), server)
        // server holds app_id and slot_id but no ad_markup, so this load fails with code 1.
        assertEquals(listOf("failed:1"), noFill.events)
        rewarded.loadRewardedAd(activity, noFill, emptyMap<String, Any>(), markup)
        assertNotNull(rewarded.adObject)
        // Invalidation must both clear isLoaded and drop the ad object.
        rewarded.onInvalidate()
        assertFalse(rewarded.isLoaded)
        assertNull(rewarded.adObject)
    }

    @Test fun nativeLoadsFromMarkupAndBidderTokenNeedsCompositeId() {
        val activity = AdsSdk.activity()
        val adapter = AdsSdk.create<MediatedNativeAdapter>("${pkg}NativeAdapter")
        val recorder = Recorder()
        adapter.loadAd(activity, recorder, emptyMap<String, Any>(), markup)
        assertNotNull(recorder.nativeAd)
        assertNotNull(adapter.adObject)

        val tokens = Recorder()
        (adapter as MediatedBidderTokenLoader).loadBidderToken(activity, mutableMapOf(), tokens)
        // Without composite_id the token load fails at once with this message.
        assertEquals(listOf("tokenFailed:composite_id is missing or invalid"), tokens.events)
        adapter.loadBidderToken(activity, mutableMapOf("composite_id" to "c"), tokens)
        // await(2) waits for the earlier failure plus this second report, which may arrive later;
        // the last word must be "token".
        assertEquals("token", tokens.await(2).events.last())
    }
}
