package com.yandex.mobile.ads.mediation.maticoo;

/**
 * Components holder for ad load.
 */
public final class NativeComponents {
    /**
     * Maticoo ad state holder.
     */
    public final BannerStateHolder nativeStateHolder;

    /**
     * Maticoo rewarded ad holder.
     */
    public final RewardedAdHolder rewardedAdHolder;

    /**
     * Creates a new state holder and ad holder for each instance. The state holder type is the one
     * banner components use.
     */
    public NativeComponents() {
        BannerStateHolder stateHolder = new BannerStateHolder();
        RewardedAdHolder adHolder = new RewardedAdHolder();
        nativeStateHolder = stateHolder;
        rewardedAdHolder = adHolder;
    }
}
