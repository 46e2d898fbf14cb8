/*
 * Loads a native ad through the SDK and hands it to mediation. NativeInitCallback waits for SDK
 * initialization, then creates a spot with a view unit controller and either loads the server's
 * bid markup or requests the slot. On load it makes a fresh FrameLayout, reports it through the
 * state updater and passes the ad built by the adapter's view factory to the listener.
 * NativeFactory's ad attaches that frame to the media view and binds the controller to it, and
 * impressions and clicks come back through the same callback.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.content.Context
import android.widget.FrameLayout
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveInitListener
import com.monetization.ads.mediation.nativeads.MediatedNativeAd
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.monetization.ads.mediation.nativeads.MediatedNativeAdViewProvider
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener

/** A native state change; view is the ad's view once it is rendered. */
internal class NativeStateEvent(val view: Any?)

/**
 * Maps a loaded spot to a mediated native ad: the SDK renders the whole ad, so it is bound as the
 * media view's content.
 */
internal class NativeFactory {
    /**
     * The returned ad shares controller and adView with the callback that loaded the spot; nothing
     * is shown until bindNativeAd runs.
     */
    fun create(spot: InneractiveAdSpot, controller: InneractiveAdViewUnitController, adView: FrameLayout) =
        object : MediatedNativeAd {
            override fun bindNativeAd(provider: MediatedNativeAdViewProvider) {
                // With no media view the frame is not attached, yet the controller is still bound
                // to it.
                provider.mediaView?.addView(adView)
                controller.bindView(adView)
            }

            override fun unbindNativeAd(provider: MediatedNativeAdViewProvider) {
                // Unbinding runs in the reverse order of binding: the controller first, then the
                // frame leaves the media view.
                controller.unbindView(adView)
                provider.mediaView?.removeView(adView)
            }

            override fun destroy() = spot.destroy()

            // The assets are empty because all content comes from the SDK's own view in the frame.
            override fun getMediatedNativeAdAssets(): MediatedNativeAdAssets = MediatedNativeAdAssets.Builder().build()
        }
}

/** Continues the native load once the SDK is initialized, with the bid markup if the server sent one. */
internal class NativeInitCallback(
    private val adapter: DigitalTurbineNativeAdapterBase,
    private val adapterListener: MediatedNativeAdapterListener,
    private val paramsParser: MediationParamsParser,
    private val context: Context,
    private val slotConfig: SlotConfig,
) : InneractiveInitListener, InneractiveAdSpot.RequestListener, InneractiveAdViewEventsListener {
    /**
     * One controller per load; it is added to the spot here and later bound to the ad's frame.
     */
    private val controller = InneractiveAdViewUnitController()

    override fun onInitialized(success: Boolean, error: String?) {
        if (!success) {
            // A null error becomes "Unknown reason" with the adapter error code.
            adapterListener.onAdFailedToLoad(AdErrorHelper().createError(error))
            return
        }
        val spot = InneractiveAdSpotManager.get().createSpot()
        // The events listener, controller and request listener are set before any load starts, so
        // no early event is missed.
        controller.setEventsListener(this)
        spot.addUnitController(controller)
        spot.setRequestListener(this)
        val adMarkup = paramsParser.requestExtras()[MediationParamsParser.AD_MARKUP]
        // A non-empty ad_markup server extra takes the bidding path; otherwise the slot id, which
        // may be null, is requested.
        if (!adMarkup.isNullOrEmpty()) {
            spot.loadAd(adMarkup)
        } else {
            spot.requestAd(InneractiveAdRequest(slotConfig.slotId))
        }
    }

    override fun onAdLoaded(spot: InneractiveAdSpot) {
        val adView = FrameLayout(context)
        DigitalTurbineNativeStateUpdater(adapter).invoke(NativeStateEvent(adView))
        adapterListener.onContentAdLoaded(adapter.viewFactory.create(spot, controller, adView))
    }

    override fun onAdFailed(spot: InneractiveAdSpot, error: String?) {
        adapterListener.onAdFailedToLoad(AdErrorHelper().createError(error))
        // The listener hears of the failure before the spot is destroyed.
        spot.destroy()
    }

    override fun onAdImpression() = adapterListener.onAdImpression()

    override fun onAdClicked() = adapterListener.onAdClicked()
}
