package com.yandex.mobile.ads.mediation.maticoo;

/**
 * Components holder for interstitial load.
 */
public final class BannerComponents {
    /**
     * Maticoo interstitial state holder.
     */
    public final BannerStateHolder bannerStateHolder;

    /**
     * Maticoo interstitial adapter holder.
     */
    public final BannerAdapterHolder bannerAdapterHolder;

    /**
     * Each instance gets its own new state holder and adapter holder. Nothing is shared between
     * instances created here.
     */
    public BannerComponents() {
        BannerStateHolder stateHolder = new BannerStateHolder();
        BannerAdapterHolder adapterHolder = new BannerAdapterHolder();
        bannerStateHolder = stateHolder;
        bannerAdapterHolder = adapterHolder;
    }
}
