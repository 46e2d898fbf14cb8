/*
 * Shared code for the interstitial and rewarded DigitalTurbine adapters, with type aliases that
 * give one class both names. FullscreenRequestListener waits for SDK initialization and then
 * creates a spot and stores it in the session. It attaches a fullscreen controller whose events go
 * to the listener wrapper, and loads the bid markup or requests the slot. Load results and ad
 * events reach one of the two wrappers, which turn them into the matching mediation listener's
 * calls.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.content.Context
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveInitListener
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener

// The interstitial and the rewarded adapter load and show the same way; only their listeners differ.

internal class FullscreenSession(val sdkInitializer: SdkInitializer) {
    /**
     * FullscreenRequestListener sets it once initialization succeeds, before the ad is loaded.
     */
    var spot: InneractiveAdSpot? = null
    var listener: FullscreenListenerWrapper? = null
}

internal typealias InterstitialSession = FullscreenSession
internal typealias RewardedSession = FullscreenSession

internal class FullscreenRequestParams(
    val context: Context,
    val appId: String,
    val slotId: String,
    val extras: Map<String, String>,
)

internal typealias InterstitialRequestParams = FullscreenRequestParams
internal typealias RewardedRequestParams = FullscreenRequestParams

internal abstract class FullscreenListenerWrapper(private val errorHelper: AdErrorHelper) :
    InneractiveFullscreenAdEventsListener {
    abstract fun onLoaded()

    abstract fun onFailedToLoad(error: MediatedAdRequestError)

    /**
     * Turns the SDK's error text into a mediation error through the helper, so init failures and
     * load failures are reported the same way.
     */
    fun onFailed(message: String?) = onFailedToLoad(errorHelper.createError(message))

    /**
     * Completion does nothing by default; only the rewarded wrapper turns it into a reward.
     */
    override fun onAdCompleted() {}
}

internal class InterstitialListenerWrapper(
    private val listener: MediatedInterstitialAdapterListener,
    errorHelper: AdErrorHelper,
) : FullscreenListenerWrapper(errorHelper) {
    override fun onLoaded() = listener.onInterstitialLoaded()

    override fun onFailedToLoad(error: MediatedAdRequestError) =
        listener.onInterstitialFailedToLoad(error)

    /**
     * One impression event produces both the shown and the impression callbacks, in that order.
     */
    override fun onAdImpression() {
        listener.onInterstitialShown()
        listener.onAdImpression()
    }

    override fun onAdClicked() = listener.onInterstitialClicked()

    override fun onAdDismissed() = listener.onInterstitialDismissed()
}

internal class RewardedListenerWrapper(
    private val listener: MediatedRewardedAdapterListener,
    errorHelper: AdErrorHelper,
) : FullscreenListenerWrapper(errorHelper) {
    override fun onLoaded() = listener.onRewardedAdLoaded()

    override fun onFailedToLoad(error: MediatedAdRequestError) =
        listener.onRewardedAdFailedToLoad(error)

    override fun onAdImpression() {
        listener.onRewardedAdShown()
        listener.onAdImpression()
    }

    override fun onAdClicked() = listener.onRewardedAdClicked()

    /**
     * Finishing the ad grants the reward; dismissal is reported separately.
     */
    override fun onAdCompleted() = listener.onRewarded()

    override fun onAdDismissed() = listener.onRewardedAdDismissed()
}

/**
 * Once the SDK is initialized, creates the session's spot with a fullscreen controller and loads
 * the bid markup, or requests the slot when there is none.
 */
internal class FullscreenRequestListener(
    private val session: FullscreenSession,
    private val requestParams: FullscreenRequestParams,
    private val requestListener: FullscreenListenerWrapper,
) : InneractiveInitListener, InneractiveAdSpot.RequestListener {
    override fun onInitialized(success: Boolean, error: String?) {
        if (!success) {
            requestListener.onFailed(error)
            return
        }
        val spot = InneractiveAdSpotManager.get().createSpot()
        // The spot is stored before loading starts, so the session holds it before any load result
        // can arrive.
        session.spot = spot
        // The controller's events go to the wrapper, while this object receives the spot's load
        // result.
        spot.addUnitController(InneractiveFullscreenUnitController().also { it.setEventsListener(requestListener) })
        spot.setRequestListener(this)
        val adMarkup = requestParams.extras[MediationParamsParser.AD_MARKUP]
        // An empty markup counts as none, so the slot id is requested instead of loading an empty
        // bid.
        if (!adMarkup.isNullOrEmpty()) {
            spot.loadAd(adMarkup)
        } else {
            spot.requestAd(InneractiveAdRequest(requestParams.slotId))
        }
    }

    /**
     * Load results go straight to the wrapper, whatever spot they carry.
     */
    override fun onAdLoaded(spot: InneractiveAdSpot) = requestListener.onLoaded()

    override fun onAdFailed(spot: InneractiveAdSpot, error: String?) = requestListener.onFailed(error)
}

internal typealias InterstitialRequestListener = FullscreenRequestListener
internal typealias RewardedRequestListener = FullscreenRequestListener
