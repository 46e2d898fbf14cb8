/*
 * Carries an interstitial request through SDK initialization. On failure it reports the mapped SDK
 * error; on success it reads the bid token and calls MaticooInterstitialAdapter.load, which
 * registers a listener wrapper for the placement and starts the SDK load.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import android.app.Activity;

import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter;

/**
 * Load callback implementation for Maticoo Interstitial ads.
 */
public final class InterstitialLoadCallback implements LoadCallback {
    /**
     * Mediation parameters parser instance.
     */
    public final ParamsParser params;

    /**
     * Maticoo interstitial adapter instance.
     */
    public final MaticooInterstitialAdapter adapter;

    /**
     * Activity.
     */
    public final Activity activity;

    /**
     * Maticoo placement id.
     */
    public final String placementId;

    /**
     * Load/show/click listener.
     */
    public final MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener;

    /**
     * The ParamsParser built in loadInterstitial is kept whole, so the bid token is read only
     * after initialization ends.
     */
    public InterstitialLoadCallback(ParamsParser params, MaticooInterstitialAdapter adapter, Activity activity,
            String placementId, MediatedInterstitialAdapter.MediatedInterstitialAdapterListener listener) {
        this.params = params;
        this.adapter = adapter;
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public final void onLoadFailed(int errorCode, String errorMessage) {
        // The SDK error code and message are mapped by the adapter's ErrorMapper, and no load is
        // attempted.
        listener.onInterstitialFailedToLoad(adapter.errorMapper.getMediationError(errorCode, errorMessage));
    }

    @Override
    public final void onSuccess() {
        // A null token makes load call InterstitialAd.loadAd with the placement alone; otherwise
        // the overload taking the token is used.
        String bidToken = params.parseBidToken();
        MaticooInterstitialAdapter.load(adapter, activity, placementId, bidToken, listener);
    }
}
