/*
 * Adapts a loaded Maticoo native ad to the mediation native ad interface. bindNativeAd builds the
 * SDK ad and media views, nests them in the mediation media view and registers the provider's
 * asset views for interaction. unbindNativeAd clears click listeners, drops the SDK view roots and
 * removes the nested container. Bind should come before unbind, since unbind looks up the
 * container by the id that bind sets.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.monetization.ads.mediation.nativeads.MediatedNativeAd;
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets;
import com.monetization.ads.mediation.nativeads.MediatedNativeAdViewProvider;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

/**
 * Mapped Maticoo ad content from native ad binding result.
 */
public final class NativeAdMapper implements MediatedNativeAd {
    /**
     * Maticoo ad view components.
     */
    public final NativeAdViews adComponents;

    /**
     * Mediated ad assets.
     */
    public final MediatedNativeAdAssets mediatedNativeAdAssets;

    /**
     * Maticoo native view binder.
     */
    public final NativeBindingHolder bindingHolder;

    /**
     * adComponents and bindingHolder are kept as separate references: destroy works through
     * adComponents, while binding and unbinding go through bindingHolder.
     */
    public NativeAdMapper(NativeAdViews adComponents, MediatedNativeAdAssets mediatedNativeAdAssets,
            NativeBindingHolder bindingHolder) {
        this.adComponents = adComponents;
        this.mediatedNativeAdAssets = mediatedNativeAdAssets;
        this.bindingHolder = bindingHolder;
    }

    @Override
    public final void bindNativeAd(MediatedNativeAdViewProvider provider) {
        NativeBindingHolder holder = bindingHolder;
        Context context = provider.getNativeAdView().getContext();
        FrameLayout mediaView = provider.getMediaView();
        if (mediaView != null) {
            // wrap the Maticoo media view into a native ad container placed inside the mediation media view
            FrameLayout layout = (FrameLayout) holder.adViews.nativeAdView.create(context);
            View view = holder.adViews.mediaView.create(context);
            // id used to find the container again on unbind
            layout.setId(2310);
            // Width -1 is MATCH_PARENT, and the height is 240 density-independent pixels converted
            // to pixels; for example, density 2.75 gives 660.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                    MathKt.roundToInt(240 * Resources.getSystem().getDisplayMetrics().density));
            layout.addView(view, params);
            // The same params object sizes both the media view inside the container and the
            // container inside the mediation view.
            mediaView.addView(layout, params);
            // 0 is View.VISIBLE, so the mediation media view is shown once it holds the ad
            // container.
            mediaView.setVisibility(0);
        }
        NativeAdViews views = holder.adViews;
        NativeAdView nativeAdView = (NativeAdView) views.nativeAdView.root;
        MediaView adMediaView = (MediaView) views.mediaView.root;
        NativeAd nativeAd = views.nativeAd;
        ArrayList<View> assetViews = new ArrayList<>();
        assetViews.add(provider.getNativeAdView());
        assetViews.add(provider.getIconView());
        assetViews.add(provider.getTitleView());
        assetViews.add(provider.getBodyView());
        assetViews.add(provider.getCallToActionView());
        assetViews.add(provider.getMediaView());
        // filterNotNull drops any asset view the provider lacks, so only views that exist are
        // registered with the SDK ad.
        nativeAd.registerViewForInteraction(nativeAdView, adMediaView, CollectionsKt.filterNotNull(assetViews));
        if (nativeAdView != null) {
            nativeAdView.setNativeAd(views.nativeAd);
        }
        if (adMediaView != null) {
            adMediaView.setMediaContent(views.nativeAd.getMediaContent());
        }
    }

    @Override
    public final void destroy() {
        adComponents.nativeAd.destroy();
    }

    @Override
    public final MediatedNativeAdAssets getMediatedNativeAdAssets() {
        return mediatedNativeAdAssets;
    }

    @Override
    public final void unbindNativeAd(MediatedNativeAdViewProvider provider) {
        NativeAdViews views = bindingHolder.adViews;
        ArrayList<View> assetViews = new ArrayList<>();
        assetViews.add(provider.getNativeAdView());
        assetViews.add(provider.getIconView());
        assetViews.add(provider.getTitleView());
        assetViews.add(provider.getBodyView());
        assetViews.add(provider.getCallToActionView());
        assetViews.add(provider.getMediaView());
        // Click listeners are cleared on each asset view that exists, the same set that bind
        // registered.
        for (View view : CollectionsKt.filterNotNull(assetViews)) {
            view.setOnClickListener(null);
        }
        // Dropping the roots releases the SDK views held by the binding holder, and a later bind
        // calls create again when a media view is present.
        views.nativeAdView.root = null;
        views.mediaView.root = null;
        FrameLayout mediaView = provider.getMediaView();
        View container = null;
        if (mediaView != null) {
            // The container added during bind is found by the same id 2310 and is removed from the
            // mediation media view only if it is there.
            container = mediaView.findViewById(2310);
        }
        if (container != null) {
            mediaView.removeView(container);
        }
    }
}
