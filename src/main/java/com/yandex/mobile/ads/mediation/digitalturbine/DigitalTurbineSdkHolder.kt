package com.yandex.mobile.ads.mediation.digitalturbine

import android.content.Context
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveInitListener
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Process-wide parts that every Digital Turbine adapter shares.
 */
internal object DigitalTurbineSdkHolder {
    val sdkInitializer = SdkInitializer()
    val consentManager = ConsentManager()
    val bannerFactory = BannerFactory()
    val interstitialFactory = InterstitialFactory(sdkInitializer)
    val rewardedFactory = RewardedFactory(sdkInitializer)
    val nativeFactory = NativeFactory()
}

/** Initializes the SDK on the first call; later calls get the callback at once. */
internal class SdkInitializer {
    fun initialize(context: Context, appId: String?, callback: InneractiveInitListener) {
        if (InneractiveAdManager.isInitialized()) {
            callback.onInitialized(true, null)
        } else {
            InneractiveAdManager.initialize(context, appId, callback)
        }
    }
}

internal class InterstitialFactory(val sdkInitializer: SdkInitializer)

internal class RewardedFactory(val sdkInitializer: SdkInitializer)

// Nothing in the tree reads these; the adapters only take them as constructor defaults.
internal class ConsentManager

internal class BannerFactory

internal class MediationParamsHelper

internal class NativeAdHolder

internal class AdErrorHelper {
    fun createError(message: String?) = MediatedAdRequestError(ADAPTER_ERROR, message ?: "Unknown reason")

    companion object {
        const val ADAPTER_ERROR = 1
    }
}

internal class SlotConfig(val appId: String?, val slotId: String?)

/**
 * Reads the Digital Turbine parameters that the mediation server sends for a slot.
 */
internal class MediationParamsParser(localExtras: Map<String, Any>, private val serverExtras: Map<String, String>) {
    /** Null without an app id; the slot id may still be missing. */
    fun slotConfig(): SlotConfig? = serverExtras[APP_ID]?.let { SlotConfig(it, serverExtras[SLOT_ID]) }

    fun compositeId(): String? = serverExtras[COMPOSITE_ID]

    fun requestExtras(): Map<String, String> = serverExtras

    companion object {
        const val APP_ID = "app_id"
        const val SLOT_ID = "slot_id"
        const val COMPOSITE_ID = "composite_id"
        const val AD_MARKUP = "ad_markup"
    }
}

internal class ExecutorProvider {
    val executor: Executor get() = EXECUTOR

    private companion object {
        val EXECUTOR: Executor = Executors.newCachedThreadPool()
    }
}

/** Asks the SDK for a bid token off the caller's thread. */
internal class BidderTokenRequester(private val executorProvider: ExecutorProvider) {
    fun requestToken(context: Context, compositeId: String, listener: MediatedBidderTokenLoadListener) {
        executorProvider.executor.execute {
            val token = InneractiveAdManager.getBidToken()
            if (token.isNullOrEmpty()) {
                listener.onBidderTokenFailedToLoad("Digital Turbine SDK gave no bid token for $compositeId")
            } else {
                listener.onBidderTokenLoaded(token, null)
            }
        }
    }
}
