/*
 * Connects the mediation banner contract to the Inneractive ad spot API. loadBanner parses local
 * and server extras into a SlotConfig and applies the consent and child-audience flags. It then
 * starts SDK initialization with a BannerInitCallback that receives this adapter, the parser, the
 * caller's context and the config. load builds a BannerSession holding the spot, the unit
 * controller and a FrameLayout container, and that container becomes the view getAdObject reports.
 * The session, view and config are the adapter's shared state; load replaces them and onInvalidate
 * clears them together, while loadBidderToken works apart from them and needs only server extras.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.base.model.MediatedAdObject
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo

/**
 * Base implementation of MediatedBannerAdapter for Digital Turbine SDK.
 *
 * Handles banner ad loading, initialization, bidder token generation,
 * and ad invalidation lifecycle.
 */
internal abstract class DigitalTurbineBannerAdapterBase(
    private val errorHelper: AdErrorHelper = AdErrorHelper(),
    private val bannerFactory: BannerFactory = DigitalTurbineSdkHolder.bannerFactory,
    private val paramsHelper: MediationParamsHelper = MediationParamsHelper(),
    private val consentManager: ConsentManager = DigitalTurbineSdkHolder.consentManager,
    private val sdkInitializer: SdkInitializer = DigitalTurbineSdkHolder.sdkInitializer,
    private val tokenRequester: BidderTokenRequester = BidderTokenRequester(ExecutorProvider()),
) : MediatedBannerAdapter(), MediatedBidderTokenLoader {

    /**
     * Session of the latest load call. Each load replaces it, and onInvalidate tears it down and
     * clears it.
     */
    private var bannerSession: BannerSession? = null
    /**
     * Container created by the latest load. It is the view that getAdObject hands to mediation.
     */
    private var bannerView: FrameLayout? = null
    /**
     * Assigned on every loadBanner, even when parsing yields null. A failed parse therefore wipes
     * the previous config.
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
     * Needs all three of view, config and slot id, and returns null if any is missing. For
     * example, a later loadBanner whose parse fails sets slotConfig to null but leaves bannerView
     * alone, so this then returns null.
     */
    override fun getAdObject(): MediatedAdObject? {
        val view = bannerView ?: return null
        val config = slotConfig ?: return null
        val slotId = config.slotId ?: return null
        return MediatedAdObject(
            view,
            MediatedAdObjectInfo.Builder()
                .setAdUnitId(slotId)
                .build()
        )
    }

    override fun loadBanner(
        context: Context,
        mediatedAdapterListener: MediatedBannerAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>,
    ) {
        // Any throwable from parsing, consent setup or starting initialization reaches the
        // listener as a load failure carrying the throwable's message. It is not thrown to the
        // caller.
        try {
            val paramsParser = MediationParamsParser(localExtras, serverExtras)

            val config = paramsParser.slotConfig()
            slotConfig = config
            if (config == null) {
                mediatedAdapterListener.onAdFailedToLoad(
                    errorHelper.createError("Digital Turbine SDK requires a valid app_id and slot_id")
                )
                return
            }

            // The safe casts turn a missing or non-Boolean value into null. A null consent leaves
            // the SDK's GDPR consent untouched, and only an explicit true marks the audience as a
            // child.
            val userConsent = localExtras["user_consent"] as? Boolean
            val ageRestricted = localExtras["age_restricted_user"] as? Boolean

            userConsent?.let { InneractiveAdManager.setGdprConsent(it) }

            if (ageRestricted == true) {
                InneractiveAdManager.currentAudienceIsAChild()
            }

            val bannerListener = BannerInitCallback(
                listener = mediatedAdapterListener,
                adapter = this,
                paramsParser = paramsParser,
                context = context,
                slotConfig = config,
            )

            // Initialization receives the application context. The callback keeps the original
            // context, which load later uses to build the container.
            sdkInitializer.initialize(
                context = context.applicationContext,
                appId = config.appId,
                callback = bannerListener
            )
        } catch (t: Throwable) {
            mediatedAdapterListener.onAdFailedToLoad(
                errorHelper.createError(t.message)
            )
        }
    }

    /**
     * Creates a new ad spot with a view controller and a container, then loads
     * the bid markup when present or requests the slot otherwise.
     */
    internal fun load(
        context: Context,
        config: SlotConfig,
        adMarkup: String?,
        listener: BannerListenerWrapper,
    ) {
        // Every load starts a fresh session and replaces the adapter's reference to the previous
        // one, whose spot is destroyed and cleared first, so its late answers report nothing.
        bannerSession?.run { spot?.destroy(); spot = null }
        val session = BannerSession()
        bannerSession = session
        val slotId = config.slotId
        // The spot comes from the SDK's shared spot manager and is stored on the new session
        // before anything is attached to it.
        session.spot = InneractiveAdSpotManager.get().createSpot()
        // Reuses a controller already on the session if there is one. Otherwise it creates one and
        // stores it, so onInvalidate can later unbind it.
        val unitController = session.unitController
            ?: InneractiveAdViewUnitController().also { session.unitController = it }
        // Ad events for this unit go to the wrapped mediation listener through
        // BannerEventsListener.
        unitController.setEventsListener(BannerEventsListener(listener))
        session.spot?.addUnitController(unitController)
        val container = FrameLayout(context)
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        session.container = container
        // The request listener is given this load's controller, container and session directly.
        // Response handling therefore works with these objects rather than whatever the adapter
        // holds at that later time.
        session.spot?.setRequestListener(
            BannerRequestListener(unitController, container, session, listener)
        )
        // A non-empty markup takes the bidding path and loads it as is. A null or empty markup
        // falls back to a plain request for the slot id.
        if (!adMarkup.isNullOrEmpty()) {
            session.spot?.loadAd(adMarkup)
        } else {
            session.spot?.requestAd(InneractiveAdRequest(slotId))
        }
        // Published right after the request starts and before any response. From this point
        // getAdObject can return the container, even while it is still empty.
        bannerView = session.container
    }

    /**
     * Destroys the spot, unbinds the controller from the container and drops all three session
     * references. It then resets the adapter fields so getAdObject returns null. With no session,
     * it only resets the fields.
     */
    override fun onInvalidate() {
        bannerSession?.let { session ->
            session.spot?.destroy()
            session.unitController?.unbindView(session.container)
            session.spot = null
            session.unitController = null
            session.container = null
        }
        bannerSession = null
        bannerView = null
        slotConfig = null
    }

    /**
     * Reads only server extras; local extras are passed as an empty map. A missing or empty
     * composite id fails at once without reaching the token requester.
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

        tokenRequester.requestToken(context, compositeId, listener)
    }

}
