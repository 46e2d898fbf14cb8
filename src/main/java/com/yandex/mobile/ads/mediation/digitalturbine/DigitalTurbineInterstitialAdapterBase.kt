/*
 * Connects the mediation interstitial contract to the Inneractive SDK. loadInterstitial applies
 * the consent and child-audience flags first, then requires a parsed config whose app id and slot
 * id are both non-empty. It creates an InterstitialSession bound to the factory's initializer and
 * starts initialization with an InterstitialRequestListener. That listener carries the session,
 * the request parameters and a wrapper around the mediation listener. The session's spot is what
 * isLoaded, getAdObject and showInterstitial read, and onInvalidate destroys it and forgets the
 * session and config.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.app.Activity
import android.content.Context
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.base.model.MediatedAdObject
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter

/**
 * Base implementation of MediatedInterstitialAdapter for Digital Turbine SDK.
 *
 * Handles interstitial ad loading, initialization, bidder token generation,
 * showing, and invalidation.
 */
internal abstract class DigitalTurbineInterstitialAdapterBase(
    private val errorHelper: AdErrorHelper = AdErrorHelper(),
    private val interstitialFactory: InterstitialFactory = DigitalTurbineSdkHolder.interstitialFactory,
    private val paramsHelper: MediationParamsHelper = MediationParamsHelper(),
    private val consentManager: ConsentManager = DigitalTurbineSdkHolder.consentManager,
    private val tokenRequester: BidderTokenRequester = BidderTokenRequester(ExecutorProvider()),
) : MediatedInterstitialAdapter(), MediatedBidderTokenLoader {

    /**
     * Session of the latest load. Its spot backs readiness, the ad object and showing.
     */
    private var interstitialSession: InterstitialSession? = null
    /**
     * Assigned on every load, including null or incomplete configs.
     */
    private var slotConfig: SlotConfig? = null



    override fun getAdapterInfo(): MediatedAdapterInfo {
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion("8.4.3.1")
            .setNetworkName("digitalturbine")
            .setNetworkSdkVersion("8.4.3.1")
            .build()
    }

    /**
     * Exposes the spot itself as the ad object. It returns null until the session has a spot and
     * the config has a slot id.
     */
    override fun getAdObject(): MediatedAdObject? {
        val spot = interstitialSession?.spot ?: return null
        val config = slotConfig ?: return null
        val slotId = config.slotId ?: return null
        return MediatedAdObject(
            spot,
            MediatedAdObjectInfo.Builder().setAdUnitId(slotId).build()
        )
    }

    /**
     * True only when a spot exists and reports itself ready. It is false before a spot is attached
     * and after onInvalidate.
     */
    override fun isLoaded(): Boolean {
        val spot = interstitialSession?.spot
        return spot != null && spot.isReady
    }

    override fun loadInterstitial(
        context: Context,
        listener: MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        try {
            val paramsParser = MediationParamsParser(localExtras, serverExtras)

            // Consent flags are applied before the config is validated. They therefore take effect
            // even when this load then fails for missing ids.
            val userConsent = localExtras["user_consent"] as? Boolean
            val ageRestricted = localExtras["age_restricted_user"] as? Boolean
            userConsent?.let { InneractiveAdManager.setGdprConsent(it) }
            if (ageRestricted == true) {
                InneractiveAdManager.currentAudienceIsAChild()
            }

            val config = paramsParser.slotConfig()
            val appId = config?.appId
            val slotId = config?.slotId
            slotConfig = config
            // A null config yields null ids and fails here. Only null or empty values are
            // rejected, so a whitespace-only id passes.
            if (appId.isNullOrEmpty() || slotId.isNullOrEmpty()) {
                listener.onInterstitialFailedToLoad(
                    errorHelper.createError("Digital Turbine SDK requires a valid app_id and slot_id")
                )
                return
            }

            val sdkInitializer = interstitialFactory.sdkInitializer
            // Every load creates a new session and replaces the adapter's reference to the
            // previous one.
            val session = InterstitialSession(sdkInitializer)
            interstitialSession = session
            val requestListener = InterstitialListenerWrapper(listener, errorHelper)
            val requestExtras = paramsParser.requestExtras()
            val requestParams = InterstitialRequestParams(context, appId, slotId, requestExtras)

            // Storing the wrapper on the session lets code holding the session report to
            // mediation.
            session.listener = requestListener

            // Passes the caller's context to initialization, not the application context.
            sdkInitializer.initialize(
                context,
                appId,
                InterstitialRequestListener(
                    session = session,
                    requestParams = requestParams,
                    requestListener = requestListener,
                )
            )
        } catch (t: Throwable) {
            listener.onInterstitialFailedToLoad(errorHelper.createError(t.message))
        }
    }

    /**
     * Shows only when the spot's selected controller is a fullscreen controller. Otherwise nothing
     * happens and nothing is reported.
     */
    override fun showInterstitial(activity: Activity) {
        val spot = interstitialSession?.spot
        (spot?.selectedUnitController as? InneractiveFullscreenUnitController)?.show(activity)
    }

    /**
     * The spot is destroyed and nulled on the session before the session is dropped. Any other
     * holder of the session then sees no spot.
     */
    override fun onInvalidate() {
        interstitialSession?.spot?.destroy()
        interstitialSession?.spot = null

        interstitialSession = null
        slotConfig = null
    }

    /**
     * Reads only server extras. A missing or empty composite id fails at once without calling the
     * token requester.
     */
    override fun loadBidderToken(
        context: Context,
        serverExtras: MutableMap<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) {
        val paramsParser = MediationParamsParser(emptyMap(), serverExtras)
        val compositeId = paramsParser.compositeId()
        if (compositeId.isNullOrEmpty()) {
            listener.onBidderTokenFailedToLoad("composite_id is missing or invalid")
            return
        }

        tokenRequester.requestToken(
            context = context,
            compositeId = compositeId,
            listener = listener
        )
    }
}
