/*
 * Loads ZmaticooInterstitialAdapter twice. With fill off the load must fail with the SDK's NO_FILL
 * code, and with fill on and a bidToken it must load. One show must report shown, impression and
 * dismissed, and afterwards the adapter must no longer count as loaded, so an ad shows only once.
 * A bidder token is then requested with the same server extras.
 */
package com.yandex.mobile.ads.mediation.maticoo

import com.maticoo.sdk.ad.utils.error.Error
import com.maticoo.sdk.core.MaticooAds
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.yandex.mobile.ads.mediation.AdsSdk
import com.yandex.mobile.ads.mediation.Recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The adapters need no Application of the game's own.
@RunWith(RobolectricTestRunner::class)
class MaticooInterstitialAdapterTest {
    private val server = mapOf("appKey" to "k", "instanceId" to "i1")

    @Test fun interstitialLoadsWithOrWithoutBidTokenShowsOnceAndGivesBidderToken() {
        val activity = AdsSdk.activity()
        val adapter = AdsSdk.create<MediatedInterstitialAdapter>(
            "com.yandex.mobile.ads.mediation.maticoo.ZmaticooInterstitialAdapter")
        val noFill = Recorder()
        MaticooAds.fill = false
        adapter.loadInterstitial(activity, noFill, emptyMap<String, Any>(), server)
        noFill.await(1)
        assertEquals(listOf("failed:${Error.NO_FILL}"), noFill.events)

        val recorder = Recorder()
        MaticooAds.fill = true
        // Apart from the fill switch, the bidToken entry is the only difference from the no-fill
        // request.
        adapter.loadInterstitial(activity, recorder, emptyMap<String, Any>(), server + ("bidToken" to "bid"))
        recorder.await(1)
        assertTrue(adapter.isLoaded)
        adapter.showInterstitial(activity)
        assertEquals(listOf("loaded", "shown", "impression", "dismissed"), recorder.events)
        assertFalse(adapter.isLoaded)

        (adapter as com.monetization.ads.mediation.base.MediatedBidderTokenLoader).loadBidderToken(activity, server, recorder)
        // Nothing is awaited, so the token must be stored before loadBidderToken returns.
        assertNotNull(recorder.token)
    }
}
