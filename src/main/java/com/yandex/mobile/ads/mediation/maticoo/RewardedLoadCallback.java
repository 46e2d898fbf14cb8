/*
 * Holds a rewarded request's parser, adapter, activity, placement and listener until SDK
 * initialization finishes. It then reports the mapped SDK error on failure, or on success reads
 * the bid token and passes it to the adapter's load.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import android.app.Activity;

import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener;

/**
 * Load callback implementation for Maticoo Rewarded ads.
 */
public final class RewardedLoadCallback implements LoadCallback {
    /**
     * Mediation parameters parser instance.
     */
    public final ParamsParser params;

    /**
     * Mediation rewarded adapter instance.
     */
    public final MaticooRewardedAdapter adapter;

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
    public final MediatedRewardedAdapterListener listener;

    /**
     * The parser is stored rather than the token, so the token is read only after initialization
     * succeeds.
     */
    public RewardedLoadCallback(ParamsParser params, MaticooRewardedAdapter adapter, Activity activity,
            String placementId, MediatedRewardedAdapterListener listener) {
        this.params = params;
        this.adapter = adapter;
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public final void onLoadFailed(int errorCode, String errorMessage) {
        // Failure goes through the adapter's ErrorMapper with the SDK code and message, and no
        // load is attempted.
        listener.onRewardedAdFailedToLoad(adapter.errorMapper.getMediationError(errorCode, errorMessage));
    }

    @Override
    public final void onSuccess() {
        // adObject holds the value returned by parseBidToken, which is passed unchanged to load as
        // the bid token argument.
        String adObject = params.parseBidToken();
        // start Maticoo sdk rewarded ad loading
        adapter.load(activity, placementId, adObject, listener);
    }
}
