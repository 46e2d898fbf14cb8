// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
// The SDK builds it from the app's native ad layout; any view but the root may be null.
package com.monetization.ads.mediation.nativeads;

import android.view.View;
import android.widget.FrameLayout;

public final class MediatedNativeAdViewProvider {
    private final View nativeAdView;
    private final View iconView;
    private final View titleView;
    private final View bodyView;
    private final View callToActionView;
    private final FrameLayout mediaView;

    public MediatedNativeAdViewProvider(View nativeAdView, View iconView, View titleView, View bodyView,
            View callToActionView, FrameLayout mediaView) {
        this.nativeAdView = nativeAdView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.bodyView = bodyView;
        this.callToActionView = callToActionView;
        this.mediaView = mediaView;
    }

    public View getNativeAdView() { return nativeAdView; }

    public View getIconView() { return iconView; }

    public View getTitleView() { return titleView; }

    public View getBodyView() { return bodyView; }

    public View getCallToActionView() { return callToActionView; }

    public FrameLayout getMediaView() { return mediaView; }
}
