/*
 * Bundles a native ad with its binder and view factories. It exposes two ViewProvider instances
 * that build the SDK's NativeAdView and MediaView from a Context on demand. The adContext argument
 * is not stored.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import android.content.Context;

import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;

public final class NativeAdViews {
    public final NativeAd nativeAd;
    public final NativeViewBinder viewBinder;
    public final NativeViewFactory nativeViewFactory;
    public final MediaViewFactory mediaViewFactory;
    public final ViewProvider nativeAdView;
    public final ViewProvider mediaView;

    public NativeAdViews(NativeAdContext adContext, NativeAd nativeAd, NativeViewBinder viewBinder, NativeViewFactory nativeViewFactory, MediaViewFactory mediaViewFactory) {
        this.nativeAd = nativeAd;
        this.viewBinder = viewBinder;
        this.nativeViewFactory = nativeViewFactory;
        this.mediaViewFactory = mediaViewFactory;
        // The lambdas capture this instance. The static helpers receive it, but each one builds
        // its view from the context alone.
        this.nativeAdView = new ViewProvider(context -> createNativeAdView(this, context));
        this.mediaView = new ViewProvider(context -> createMediaView(this, context));
    }

    /**
     * Each call creates a new NativeAdView; the adViews argument is not read.
     */
    public static final NativeAdView createNativeAdView(NativeAdViews adViews, Context context) {
        return new NativeAdView(context);
    }

    /**
     * Each call creates a new MediaView from the given context.
     */
    public static final MediaView createMediaView(NativeAdViews adViews, Context context) {
        return new MediaView(context);
    }
}
