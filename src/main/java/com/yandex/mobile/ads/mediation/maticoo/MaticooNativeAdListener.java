/*
 * Receives native ad events from the network SDK for one load request and forwards them to the
 * mediation listener held in NativeAdParams. On a successful load, it wraps the SDK ad in lazily
 * built views. It then copies the icon, headline, body and call to action into mediated assets
 * with a default sponsored label, and hands a NativeAdMapper to onContentAdLoaded. Failures become
 * mediation errors, using a generic code 0 error when the SDK supplies none. Clicks and displays
 * are reported as clicks and impressions.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import android.content.Context;

import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.utils.error.Error;
import com.monetization.ads.mediation.base.MediatedAdRequestError;
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets;
import com.monetization.ads.mediation.nativeads.MediatedNativeAdImage;
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener;
import com.monetization.ads.mediation.nativeads.assets.DefaultMediatedAssetFactory;

public final class MaticooNativeAdListener extends NativeAdListener {
    public final NativeAdListenerWrapper onAdLoadedCallback;
    public final NativeAdParams adapter;

    public MaticooNativeAdListener(NativeAdParams adapter, NativeAdListenerWrapper onAdLoadedCallback) {
        this.adapter = adapter;
        this.onAdLoadedCallback = onAdLoadedCallback;
    }

    @Override
    public void onAdLoadSuccess(String placementId, NativeAd nativeAd) {
        // A success callback without an ad object is reported as a load failure, so the mediation
        // side still receives an outcome.
        if (nativeAd == null) {
            MediatedNativeAdapterListener reporter = adapter.listener;
            MediatedAdRequestError error = new MediatedAdRequestError(0, "Unknown reason");
            reporter.onAdFailedToLoad(error);
            return;
        }

        // The ad goes to the wrapper callback first, before any views or assets are built.
        this.onAdLoadedCallback.invoke(nativeAd);
        NativeAdViews adViews = new NativeAdViews(
                new NativeAdContext(nativeAd),
                nativeAd,
                new NativeViewBinder(),
                new NativeViewFactory(),
                new MediaViewFactory()
        );

        NativeAdHolder adHolder = adapter.adHolder;
        Context context = adapter.context;
        DefaultMediatedAssetFactory assetFactory = new DefaultMediatedAssetFactory(context);

        MediatedNativeAdImage mediatedIcon = null;
        String url = nativeAd.getIcon().getUrl();
        // An icon is built only when the SDK gives a URL. Otherwise setIcon receives null and the
        // ad has no icon asset.
        if (url != null) {
            mediatedIcon = new MediatedNativeAdImage.Builder(url)
                    .setDrawable(nativeAd.getIcon().getDrawable())
                    .build();
        }

        // The sponsored asset comes from the default asset factory, not from the SDK ad.
        MediatedNativeAdAssets assets = new MediatedNativeAdAssets.Builder()
                .setIcon(mediatedIcon)
                .setTitle(nativeAd.getHeadline())
                .setBody(nativeAd.getBody())
                .setCallToAction(nativeAd.getCallToAction())
                .setSponsored(assetFactory.makeDefaultSponsored())
                .build();
        NativeBindingHolder bindingHolder = new NativeBindingHolder(adViews);
        // This local named adapter shadows the field, which is why the next line reaches the field
        // through this.adapter.
        NativeAdMapper adapter = new NativeAdMapper(adViews, assets, bindingHolder);
        MediatedNativeAdapterListener listener = this.adapter.listener;
        listener.onContentAdLoaded(adapter);
    }

    @Override
    public void onAdLoadFailed(String placementId, Error error) {
        MediatedNativeAdapterListener listener = this.adapter.listener;
        MediatedAdRequestError mappedError;
        // A null SDK error becomes code 0 with a generic message. Otherwise ErrorMapper translates
        // the SDK's code and message.
        if (error == null) {
            mappedError = new MediatedAdRequestError(0, "Unknown reason");
        } else {
            ErrorMapper errorMapper = this.adapter.errorMapper;
            mappedError = errorMapper.getMediationError(error.getCode(), error.getMessage());
        }

        listener.onAdFailedToLoad(mappedError);
    }

    @Override
    public void onAdClicked(String placementId) {
        MediatedNativeAdapterListener listener = this.adapter.listener;
        listener.onAdClicked();
    }

    @Override
    public void onAdDisplayed(String placementId) {
        // A display event is reported as an impression.
        MediatedNativeAdapterListener listener = this.adapter.listener;
        listener.onAdImpression();
    }

    @Override
    public void onAdDisplayFailed(String placementId, Error error) {
        MediatedNativeAdapterListener listener = this.adapter.listener;
        MediatedAdRequestError mappedError;
        if (error == null) {
            mappedError = new MediatedAdRequestError(0, "Unknown reason");
        } else {
            ErrorMapper errorMapper = this.adapter.errorMapper;
            mappedError = errorMapper.getMediationError(error.getCode(), error.getMessage());
        }

        // Display failures go through onAdFailedToLoad, the same listener path that load failures
        // use.
        listener.onAdFailedToLoad(mappedError);
    }
}
