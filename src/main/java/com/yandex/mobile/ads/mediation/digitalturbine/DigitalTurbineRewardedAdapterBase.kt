/*
 * Connects the mediation rewarded contract to the Inneractive SDK, following the same flow as the
 * interstitial adapter. loadRewardedAd applies the consent and child-audience flags, then requires
 * a config whose app id and slot id are both non-empty. It creates a RewardedSession on the
 * factory's initializer and starts initialization with a RewardedRequestListener that carries the
 * session, the request parameters and a wrapped mediation listener. The session's spot drives
 * isLoaded, getAdObject and showRewardedAd. onInvalidate destroys that spot and clears the session
 * and config, and loadBidderToken runs independently using only server extras.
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
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapter
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener

/**
 * Base implementation of MediatedRewardedAdapter for Digital Turbine SDK.
 *
 * Handles rewarded ad loading, initialization, bidder token generation,
 * showing, and invalidation.
 */
internal abstract class DigitalTurbineRewardedAdapterBase(
    private val errorHelper: AdErrorHelper = AdErrorHelper(),
    private val rewardedFactory: RewardedFactory = DigitalTurbineSdkHolder.rewardedFactory,
    private val paramsHelper: MediationParamsHelper = MediationParamsHelper(),
    private val consentManager: ConsentManager = DigitalTurbineSdkHolder.consentManager,
    private val tokenRequester: BidderTokenRequester = BidderTokenRequester(ExecutorProvider()),
) : MediatedRewardedAdapter(), MediatedBidderTokenLoader {

    /**
     * Session of the latest load. Each loadRewardedAd replaces it, and onInvalidate clears it.
     */
    private var rewardedSession: RewardedSession? = null
    /**
     * Set on every load, even when the config is null or incomplete.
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
     * Exposes the spot itself as the ad object. It returns null if there is no spot, no config or
     * no slot id.
     */
    override fun getAdObject(): MediatedAdObject? {
        val spot = rewardedSession?.spot ?: return null
        val config = slotConfig ?: return null
        val slotId = config.slotId ?: return null
        return MediatedAdObject(
            spot,
            MediatedAdObjectInfo.Builder().setAdUnitId(slotId).build()
        )
    }

    /**
     * Ready only when the session has a spot and that spot reports isReady. It is false after
     * onInvalidate.
     */
    override fun isLoaded(): Boolean {
        val spot = rewardedSession?.spot
        return spot != null && spot.isReady
    }

    /**
     * The spot is destroyed and nulled on the session before the session reference is dropped.
     * Anything else holding the session then sees no spot.
     */
    override fun onInvalidate() {
        rewardedSession?.spot?.destroy()
        rewardedSession?.spot = null
        rewardedSession = null
        slotConfig = null
    }

    override fun loadBidderToken(
        context: Context,
        serverExtras: MutableMap<String, String>,
        listener: MediatedBidderTokenLoadListener,
    ) {
        // Local extras are replaced by an empty map, so only server extras can supply the
        // composite id.
        val paramsParser = MediationParamsParser(emptyMap(), serverExtras)
        val compositeId = paramsParser.compositeId()

        // A missing or empty composite id fails at once, and the token requester is never called.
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

    override fun loadRewardedAd(
        context: Context,
        listener: MediatedRewardedAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        try {
            val paramsParser = MediationParamsParser(localExtras, serverExtras)
            // The safe casts treat a missing or non-Boolean value as null. Only an explicit true
            // marks the audience as a child, and consent is set only when a Boolean is present.
            // Both happen before validation, so they apply even if this load then fails.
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
            // A null config gives null ids and fails here. Only null or empty ids are rejected.
            if (appId.isNullOrEmpty() || slotId.isNullOrEmpty()) {
                listener.onRewardedAdFailedToLoad(
                    errorHelper.createError("Digital Turbine SDK requires a valid app_id and slot_id")
                )
                return
            }

            val rewardedSdkInitializer = rewardedFactory.sdkInitializer
            // The session is tied to the factory's initializer, and a new session replaces the
            // previous reference on every load.
            val session = RewardedSession(rewardedSdkInitializer)
            rewardedSession = session
            val requestListener = RewardedListenerWrapper(listener, errorHelper)
            val requestExtras = paramsParser.requestExtras()
            val requestParams = RewardedRequestParams(
                context = context,
                appId = appId,
                slotId = slotId,
                extras = requestExtras
            )

            // The wrapper is stored on the session so code holding the session can report results
            // to mediation.
            session.listener = requestListener

            // Initialization receives the caller's context, not the application context.
            rewardedSdkInitializer.initialize(
                context = context,
                appId = appId,
                callback = RewardedRequestListener(
                    session = session,
                    requestParams = requestParams,
                    requestListener = requestListener
                )
            )
        } catch (t: Throwable) {
            listener.onRewardedAdFailedToLoad(errorHelper.createError(t.message))
        }
    }

    /**
     * Shows only if the selected controller is a fullscreen controller. Without a spot or with
     * another controller type, the call does nothing and nothing is reported.
     */
    override fun showRewardedAd(activity: Activity) {
        val spot = rewardedSession?.spot
        (spot?.selectedUnitController as? InneractiveFullscreenUnitController)?.show(activity)
    }
}
