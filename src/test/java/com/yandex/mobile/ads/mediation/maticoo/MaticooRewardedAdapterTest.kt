/*
 * Runs a rewarded ad through load, show and reward, then loads again and invalidates. After
 * invalidation the ad must neither count as loaded nor show. Finally a bidder token is loaded into
 * the same recorder.
 */
package com.yandex.mobile.ads.mediation.maticoo

import com.maticoo.sdk.core.MaticooAds
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapter
import com.yandex.mobile.ads.mediation.AdsSdk
import com.yandex.mobile.ads.mediation.Recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The adapters need no Application of the game's own.
@RunWith(RobolectricTestRunner::class)
class MaticooRewardedAdapterTest {
    private val server = mapOf("appKey" to "k", "instanceId" to "r1")

    @Test fun rewardedLoadsShowsRewardsAndIsInvalidated() {
        val activity = AdsSdk.activity()
        val adapter = AdsSdk.create<MediatedRewardedAdapter>("com.yandex.mobile.ads.mediation.maticoo.ZmaticooRewardedAdapter")
        val recorder = Recorder()
        MaticooAds.fill = true
        adapter.loadRewardedAd(activity, recorder, emptyMap<String, Any>(), server + ("bidToken" to "bid"))
        recorder.await(1)
        adapter.showRewardedAd(activity)
        // A full rewarded show gives five events, with rewarded coming before dismissed.
        assertEquals(listOf("loaded", "shown", "impression", "rewarded", "dismissed"), recorder.events)

        adapter.loadRewardedAd(activity, recorder, emptyMap<String, Any>(), server)
        // The five events from the first run plus one "loaded" from this second load make six.
        recorder.await(6)
        adapter.onInvalidate()
        assertFalse(adapter.isLoaded)
        adapter.showRewardedAd(activity)
        // Showing after invalidation must add nothing, so the last event is still the second
        // load's "loaded".
        assertEquals("loaded", recorder.events.last())

        (adapter as MediatedBidderTokenLoader).loadBidderToken(activity, server, recorder)
        assertEquals("token", recorder.events.last())
    }
}
