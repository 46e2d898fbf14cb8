/*
 * Holds one native request's adapter, activity, placement and mute flag until SDK initialization
 * finishes. It then either reports the mapped SDK error or calls MaticooNativeAdapter.load, which
 * builds a fresh ad holder and listener chain and starts an AdLoader.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import android.app.Activity;

import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener;

/**
 * Load callback for Maticoo native ad.
 */
public final class NativeLoadCallback implements LoadCallback {
    /**
     * Mediation native ad adapter instance.
     */
    public final MaticooNativeAdapter adapter;

    /**
     * Activity.
     */
    public final Activity activity;

    /**
     * Maticoo placement id.
     */
    public final String placementId;

    /**
     * Video sound state.
     */
    public final boolean muted;

    /**
     * Load/show/click listener.
     */
    public final MediatedNativeAdapterListener listener;

    public NativeLoadCallback(MaticooNativeAdapter adapter, Activity activity, String placementId, boolean muted,
            MediatedNativeAdapterListener listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.placementId = placementId;
        // muted comes from ad_sound_enabled in loadAd: "true" gives false, while a missing or any
        // other value gives true.
        this.muted = muted;
        this.listener = listener;
    }

    @Override
    public final void onLoadFailed(int errorCode, String errorMessage) {
        // The SDK code and message are mapped by the adapter's ErrorMapper, and no AdLoader is
        // built.
        listener.onAdFailedToLoad(adapter.errorMapper.getMediationError(errorCode, errorMessage));
    }

    @Override
    public final void onSuccess() {
        // The activity serves as the load context, and muted becomes the start-muted video option.
        MaticooNativeAdapter.load(adapter, activity, placementId, muted, listener);
    }
}
