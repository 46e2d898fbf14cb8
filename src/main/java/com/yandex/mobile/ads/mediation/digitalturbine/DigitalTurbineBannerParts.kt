/*
 * Pieces of the DigitalTurbine banner load. A mutable session holds the current spot, its view
 * controller and its container. An init callback waits for the Inneractive SDK and, on success,
 * hands the bid markup from the request extras to the adapter's load; a failed initialization
 * reports a load error at once. The listeners pass impressions, clicks, loads and failures on to
 * the mediation listener.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.content.Context
import android.widget.FrameLayout
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveInitListener
import com.monetization.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener

/**
 * The session's spot belongs to the current request; the request listener compares against it to
 * ignore answers for spots the session no longer holds.
 */
internal class BannerSession {
    var spot: InneractiveAdSpot? = null
    var unitController: InneractiveAdViewUnitController? = null
    var container: FrameLayout? = null
}

internal class BannerListenerWrapper(val listener: MediatedBannerAdapterListener)

/** Continues the banner load once the SDK is initialized, with the bid markup if the server sent one. */
internal class BannerInitCallback(
    private val listener: MediatedBannerAdapterListener,
    private val adapter: DigitalTurbineBannerAdapterBase,
    private val paramsParser: MediationParamsParser,
    private val context: Context,
    private val slotConfig: SlotConfig,
) : InneractiveInitListener {
    override fun onInitialized(success: Boolean, error: String?) {
        if (!success) {
            listener.onAdFailedToLoad(AdErrorHelper().createError(error))
            return
        }
        // The markup may be absent, and load then gets null.
        val adMarkup = paramsParser.requestExtras()[MediationParamsParser.AD_MARKUP]
        adapter.load(context, slotConfig, adMarkup, BannerListenerWrapper(listener))
    }
}

internal class BannerEventsListener(private val wrapper: BannerListenerWrapper) : InneractiveAdViewEventsListener {
    override fun onAdImpression() = wrapper.listener.onAdImpression()

    override fun onAdClicked() = wrapper.listener.onAdClicked()
}

/** Places a loaded ad into the container; a spot that the session no longer holds reports nothing. */
internal class BannerRequestListener(
    private val unitController: InneractiveAdViewUnitController,
    private val container: FrameLayout,
    private val session: BannerSession,
    private val wrapper: BannerListenerWrapper,
) : InneractiveAdSpot.RequestListener {
    override fun onAdLoaded(spot: InneractiveAdSpot) {
        // The comparison is by identity: a late result for a replaced or cleared spot neither
        // binds the view nor reaches the mediation listener.
        if (session.spot !== spot) return
        // The ad is bound into the container before onAdLoaded hands that container over, so the
        // listener receives a filled view.
        unitController.bindView(container)
        wrapper.listener.onAdLoaded(container)
    }

    override fun onAdFailed(spot: InneractiveAdSpot, error: String?) {
        if (session.spot !== spot) return
        wrapper.listener.onAdFailedToLoad(AdErrorHelper().createError(error))
    }
}
