/*
 * Process-wide registry of shared components. Each component is built lazily by its factory on the
 * first getValue() call and then reused by every adapter instance that reads it.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class MaticooDependencies {
    /**
     * LazyKt.lazy uses synchronized initialization by default, so concurrent first reads from
     * different threads still build one instance.
     */
    public static final Lazy rewardedProvider = LazyKt.lazy(RewardedProviderFactory.INSTANCE);
    public static final Lazy interstitialProvider = LazyKt.lazy(InterstitialProviderFactory.INSTANCE);
    public static final Lazy nativeProvider = LazyKt.lazy(NativeProviderFactory.INSTANCE);
    public static final Lazy stateProvider = LazyKt.lazy(StateProviderFactory.INSTANCE);
    public static final Lazy tokenProvider = LazyKt.lazy(TokenProviderFactory.INSTANCE);
    public static final Lazy gdprProvider = LazyKt.lazy(GdprProviderFactory.INSTANCE);
    public static final Lazy splashProvider = LazyKt.lazy(SplashProviderFactory.INSTANCE);
    public static final Lazy bannerProvider = LazyKt.lazy(BannerProviderFactory.INSTANCE);
    /**
     * The rewarded adapter casts sdkProvider to RewardedAdManager and stateProvider to
     * MaticooInitState, so these factories must produce those types.
     */
    public static final Lazy sdkProvider = LazyKt.lazy(SdkProviderFactory.INSTANCE);
    public static final Lazy videoProvider = LazyKt.lazy(VideoProviderFactory.INSTANCE);
}
