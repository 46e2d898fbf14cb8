package com.yandex.mobile.ads.mediation.maticoo

import android.content.Context
import android.view.View
import com.maticoo.sdk.ad.banner.BannerAd
import com.maticoo.sdk.ad.nativead.NativeAd
import com.maticoo.sdk.ad.video.VideoOptions
import com.monetization.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import java.util.concurrent.ConcurrentHashMap

// Holders and registries that the adapters share through MaticooDependencies. Those whose members
// nothing in the tree reads are kept empty.

/** Listeners by placement id; remove(id, listener) drops only that exact registration. */
open class ListenerMap<T : Any> : ConcurrentHashMap<String, T>() {
    fun add(placementId: String, listener: T) {
        put(placementId, listener)
    }
}

class BannerStateHolder : ListenerMap<InterstitialListenerWrapper>()

class BannerAdapterHolder : ListenerMap<InterstitialListenerWrapper>()

class InterstitialAdProvider {
    @JvmField val bannerComponents = BannerComponents()
}

class InterstitialListenerWrapper(
    @JvmField val placementId: String,
    @JvmField val listener: MediatedInterstitialAdapterListener,
)

interface BannerAdSource {
    val view: View
}

class BannerAdHolder(@JvmField val ad: BannerAd) : BannerAdSource {
    override val view: View get() = ad
}

class BannerListenerWrapper(
    @JvmField val adSource: BannerAdSource,
    @JvmField val listener: MediatedBannerAdapterListener,
)

/** The banner shown last; SDK click and display events name no placement. */
class ActiveBannerListener {
    @JvmField var listener: BannerListenerWrapper? = null
}

class BannerListenerRegistry {
    @JvmField val placementListeners = ListenerMap<BannerListenerWrapper>()
    @JvmField val activeListener = ActiveBannerListener()
}

class BannerAdProvider {
    @JvmField val listenerRegistry = BannerListenerRegistry()
}

class RewardedAdEntry(@JvmField val instanceId: String, @JvmField val listener: MediatedRewardedAdapterListener)

class RewardedListeners {
    @JvmField val loadListeners = ListenerMap<RewardedAdEntry>()
    @JvmField val showListeners = ListenerMap<RewardedAdEntry>()
}

class RewardedAdManager {
    @JvmField val listeners = RewardedListeners()
}

/** Keeps the loaded native ad on the adapter, for getAdObject. */
class NativeAdListenerWrapper(private val adapter: MaticooNativeAdapter) {
    fun invoke(nativeAd: NativeAd) {
        adapter.nativeAd = nativeAd
    }
}

/** Builds its view on demand and keeps it as root until unbind drops it. */
class ViewProvider(private val factory: (Context) -> View) {
    @JvmField var root: View? = null

    fun create(context: Context): View = factory(context).also { root = it }
}

class NativeBindingHolder(@JvmField val adViews: NativeAdViews)

class NativeAdContext(val nativeAd: NativeAd)

class ConsentHelper

class BidderTokenHelper

class NativeLoadComponents

class NativeAdHolder

class RewardedAdHolder

class NativeViewBinder

class NativeViewFactory

class MediaViewFactory

interface AdConfigSource

interface NativeAdEventCallback

// The lazy providers of MaticooDependencies. Nothing in the tree reads the rewarded, native, splash
// and video providers; they hold the component of their name.

object StateProviderFactory : () -> MaticooInitState {
    override fun invoke() = MaticooInitState()
}

object TokenProviderFactory : () -> BidderTokenHelper {
    override fun invoke() = BidderTokenHelper()
}

object GdprProviderFactory : () -> ConsentHelper {
    override fun invoke() = ConsentHelper()
}

object BannerProviderFactory : () -> BannerAdProvider {
    override fun invoke() = BannerAdProvider()
}

object InterstitialProviderFactory : () -> InterstitialAdProvider {
    override fun invoke() = InterstitialAdProvider()
}

object SdkProviderFactory : () -> RewardedAdManager {
    override fun invoke() = RewardedAdManager()
}

object RewardedProviderFactory : () -> RewardedAdHolder {
    override fun invoke() = RewardedAdHolder()
}

object NativeProviderFactory : () -> NativeAdHolder {
    override fun invoke() = NativeAdHolder()
}

object SplashProviderFactory : () -> BannerComponents {
    override fun invoke() = BannerComponents()
}

object VideoProviderFactory : () -> VideoOptions {
    override fun invoke(): VideoOptions = VideoOptions.Builder().build()
}
