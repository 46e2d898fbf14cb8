/*
 * Carries one banner request's adapter, ad holder, placement id and listener through SDK
 * initialization. It then either reports the mapped failure or hands them to
 * MaticooBannerAdapter.load, which registers a listener wrapper for the placement and starts
 * loading the ad.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import com.monetization.ads.mediation.banner.MediatedBannerAdapter;

/**
 * Load callback for Maticoo banner ads.
 */
public final class BannerLoadCallback implements LoadCallback {
    /**
     * Mediation banner ad adapter instance.
     */
    public final MaticooBannerAdapter adapter;

    /**
     * Maticoo banner ad holder instance.
     */
    public final BannerAdHolder adHolder;

    /**
     * Maticoo placement id.
     */
    public final String placementId;

    /**
     * Load/show/click listener.
     */
    public final MediatedBannerAdapter.MediatedBannerAdapterListener listener;

    public BannerLoadCallback(MaticooBannerAdapter adapter, BannerAdHolder adHolder, String placementId,
            MediatedBannerAdapter.MediatedBannerAdapterListener listener) {
        this.adapter = adapter;
        this.adHolder = adHolder;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public final void onLoadFailed(int errorCode, String errorMessage) {
        // The SDK code and message become a mediation error through the adapter's ErrorMapper, and
        // no banner load is attempted on this path.
        listener.onAdFailedToLoad(adapter.errorMapper.getMediationError(errorCode, errorMessage));
    }

    @Override
    public final void onSuccess() {
        // adHolder goes in as the BannerAdSource argument, which load casts back to BannerAdHolder
        // to attach the event listener.
        MaticooBannerAdapter.load(adapter, adHolder, placementId, listener);
    }
}
