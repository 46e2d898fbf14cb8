/*
 * Loads a native ad with sound turned off, checks its assets, then binds it to a provider that has
 * a title and a media container. Binding must place a view with id 2310 in the media container,
 * holding a muted MediaView. A click on the title must be reported, and unbinding must remove that
 * view again.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.maticoo.sdk.ad.nativead.view.MediaView
import com.maticoo.sdk.core.MaticooAds
import com.monetization.ads.mediation.nativeads.MediatedNativeAdViewProvider
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter
import com.yandex.mobile.ads.mediation.AdsSdk
import com.yandex.mobile.ads.mediation.Recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The adapters need no Application of the game's own.
@RunWith(RobolectricTestRunner::class)
class MaticooNativeAdapterTest {
    @Test fun nativeLoadsMutedMapsAssetsBindsAndUnbindsViews() {
        val activity = AdsSdk.activity()
        val adapter = AdsSdk.create<MediatedNativeAdapter>("com.yandex.mobile.ads.mediation.maticoo.ZmaticooNativeAdapter")
        val recorder = Recorder()
        MaticooAds.fill = true
        adapter.loadAd(activity, recorder, emptyMap<String, Any>(),
            mapOf("appKey" to "k", "instanceId" to "n1", "ad_sound_enabled" to "false"))
        recorder.await(1)
        val ad = recorder.nativeAd!!
        // The title asset is built from the instanceId n1.
        assertEquals("Ad n1", ad.mediatedNativeAdAssets.title)
        assertNotNull(adapter.adObject)

        val title = TextView(activity)
        val media = FrameLayout(activity)
        // Only the title and media slots are filled; the other slots are null.
        val provider = MediatedNativeAdViewProvider(FrameLayout(activity), null, title, null, null, media)
        ad.bindNativeAd(provider)
        val mediaView = media.findViewById<ViewGroup>(2310)!!.getChildAt(0) as MediaView
        assertTrue(mediaView.mediaContent.muted)
        title.performClick()
        // By the time of the click the list holds loaded, then impression, then clicked.
        assertEquals(listOf("loaded", "impression", "clicked"), recorder.events)

        ad.unbindNativeAd(provider)
        // Unbinding must take the view with id 2310 out of the media container.
        assertNull(media.findViewById(2310))
    }
}
