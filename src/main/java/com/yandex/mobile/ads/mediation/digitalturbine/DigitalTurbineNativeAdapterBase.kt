/*
 * Connects the mediation native contract to the Inneractive SDK. loadAd parses the slot config,
 * rejects a null config and applies the consent and child-audience flags. It then rechecks the app
 * id and slot id before starting initialization with a NativeInitCallback that receives this
 * adapter, the parser, the context and the config. This class never assigns the ad view itself;
 * adView is an internal field written from outside, for example by
 * DigitalTurbineNativeStateUpdater from a NativeStateEvent. getAdObject wraps whatever object
 * adView holds with the slot id. The bidder token path is independent of loading and needs only
 * server extras.
 */
package com.yandex.mobile.ads.mediation.digitalturbine

import android.content.Context
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.base.model.MediatedAdObject
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener

/**
 * Base implementation of MediatedNativeAdapter for Digital Turbine SDK.
 */
internal abstract class DigitalTurbineNativeAdapterBase(
    private val errorHelper: AdErrorHelper = AdErrorHelper(),
    internal val viewFactory: NativeFactory = DigitalTurbineSdkHolder.nativeFactory,
    private val paramsHelper: MediationParamsHelper = MediationParamsHelper(),
    private val consentManager: ConsentManager = DigitalTurbineSdkHolder.consentManager,
    private val sdkInitializer: SdkInitializer = DigitalTurbineSdkHolder.sdkInitializer,
    private val tokenRequester: BidderTokenRequester = BidderTokenRequester(ExecutorProvider()),
    private val nativeAdHolder: NativeAdHolder = NativeAdHolder(),
) : MediatedNativeAdapter(),
    MediatedBidderTokenLoader {

    /**
     * Assigned on every loadAd, so a failed parse leaves it null and getAdObject returns null.
     */
    private var slotConfig: SlotConfig? = null
    /**
     * Untyped holder for the loaded ad's view, filled from outside this class. getAdObject passes
     * it on unchanged.
     */
    internal var adView: Any? = null

    override fun getAdapterInfo(): MediatedAdapterInfo {
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion("8.4.3.1")
            .setNetworkName("digitalturbine")
            .setNetworkSdkVersion("8.4.3.1")
            .build()
    }

    /**
     * Returns null unless a view has arrived, a config was parsed and that config carries a slot
     * id.
     */
    override fun getAdObject(): MediatedAdObject? {
        val view = adView ?: return null
        val config = slotConfig ?: return null
        val slotId = config.slotId ?: return null
        return MediatedAdObject(
            view,
            MediatedAdObjectInfo.Builder().setAdUnitId(slotId).build(),
        )
    }

    override fun loadAd(
        context: Context,
        adapterListener: MediatedNativeAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>,
    ) {
        // Any throwable during parsing, consent setup or starting initialization is reported to
        // the adapter listener with its message.
        try {
            val paramsParser = MediationParamsParser(localExtras, serverExtras)
            val config = paramsParser.slotConfig()
            slotConfig = config
            // A null config fails before any consent flag is applied.
            if (config == null) {
                adapterListener.onAdFailedToLoad(
                    errorHelper.createError("Digital Turbine SDK requires a valid app_id and slot_id"),
                )
                return
            }

            val userConsent = localExtras["user_consent"] as? Boolean
            val ageRestricted = localExtras["age_restricted_user"] as? Boolean

            userConsent?.let { InneractiveAdManager.setGdprConsent(it) }

            if (ageRestricted == true) {
                InneractiveAdManager.currentAudienceIsAChild()
            }

            val appId = config.appId
            // The app id check is stricter than the slot id check. An app id of " " fails as
            // blank, while a slot id of " " passes because it is not empty.
            if (appId.isNullOrBlank() || config.slotId.isNullOrEmpty()) {
                adapterListener.onAdFailedToLoad(
                    errorHelper.createError("Digital Turbine SDK requires a valid app_id and slot_id"),
                )
                return
            }

            val initCallback = NativeInitCallback(
                adapter = this,
                adapterListener = adapterListener,
                paramsParser = paramsParser,
                context = context,
                slotConfig = config,
            )

            // Initialization uses the application context. The callback keeps the original
            // context.
            sdkInitializer.initialize(
                context = context.applicationContext,
                appId = appId,
                callback = initCallback,
            )
        } catch (t: Throwable) {
            adapterListener.onAdFailedToLoad(
                errorHelper.createError(t.message),
            )
        }
    }

    /**
     * Local extras are replaced by an empty map. A missing or empty composite id fails
     * synchronously.
     */
    override fun loadBidderToken(
        context: Context,
        serverExtras: MutableMap<String, String>,
        listener: MediatedBidderTokenLoadListener,
    ) {
        val paramsParser = MediationParamsParser(emptyMap(), serverExtras)
        val compositeId = paramsParser.compositeId()

        if (compositeId.isNullOrEmpty()) {
            listener.onBidderTokenFailedToLoad("composite_id is missing or invalid")

            return
        }

        tokenRequester.requestToken(context = context, compositeId = compositeId, listener = listener)
    }
}
