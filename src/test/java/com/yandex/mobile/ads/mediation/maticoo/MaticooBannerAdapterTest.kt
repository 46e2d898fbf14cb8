/*
 * Loads a banner from ZmaticooBannerAdapter with MaticooAds.fill on. Checks that user_consent
 * reaches the SDK as GDPR consent, that instanceId becomes the ad unit id, that a click on the ad
 * view is reported, and that invalidation drops the ad and empties the banner container.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.view.ViewGroup
import com.maticoo.sdk.core.MaticooAds
import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.yandex.mobile.ads.mediation.AdsSdk
import com.yandex.mobile.ads.mediation.Recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The adapters need no Application of the game's own.
@RunWith(RobolectricTestRunner::class)
class MaticooBannerAdapterTest {
    @Test fun bannerInitializesLoadsForwardsConsentAndInvalidates() {
        val activity = AdsSdk.activity()
        val adapter = AdsSdk.create<MediatedBannerAdapter>("com.yandex.mobile.ads.mediation.maticoo.ZmaticooBannerAdapter")
        val recorder = Recorder()
        // fill is set right before the load because it decides whether that load gets an ad.
        MaticooAds.fill = true
        adapter.loadBanner(activity, recorder, mapOf("user_consent" to false), mapOf("appKey" to "k", "instanceId" to "b1"))
        // The load reports from another thread, so the test waits for the first event before it
        // asserts.
        recorder.await(1)
        assertEquals(false, MaticooAds.getGDPRConsent())
        assertEquals("b1", adapter.adObject!!.info.adUnitId)
        val banner = recorder.view as ViewGroup
        // The ad view is the banner container's first child, and clicking it must add "clicked".
        banner.getChildAt(0).performClick()
        assertEquals(listOf("loaded", "clicked"), recorder.events)

        adapter.onInvalidate()
        assertNull(adapter.adObject)
        assertEquals(0, banner.childCount)
    }
}
