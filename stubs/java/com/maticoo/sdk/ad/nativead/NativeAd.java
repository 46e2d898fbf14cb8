// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;

import java.util.List;

/** A served native ad: text assets, an icon with no image, and a video whose sound follows the options. */
public final class NativeAd {
    private final String placementId;
    private final NativeAdListener listener;
    private final MediaContent mediaContent;

    NativeAd(String placementId, NativeAdListener listener, boolean muted) {
        this.placementId = placementId;
        this.listener = listener;
        this.mediaContent = new MediaContent(muted);
    }

    public Image getIcon() { return new Image(null); }

    public String getHeadline() { return "Ad " + placementId; }

    public String getBody() { return "Served by the stand-in network"; }

    public String getCallToAction() { return "Open"; }

    public MediaContent getMediaContent() { return mediaContent; }

    /** Taps on the given views are clicks; registering counts as the ad being displayed. */
    public void registerViewForInteraction(NativeAdView adView, MediaView mediaView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(placementId));
        }
        listener.onAdDisplayed(placementId);
    }

    public void destroy() {
    }

    public static final class Image {
        private final String url;

        Image(String url) { this.url = url; }

        public String getUrl() { return url; }

        public Drawable getDrawable() { return null; }
    }

    public static final class MediaContent {
        public final boolean muted;

        MediaContent(boolean muted) { this.muted = muted; }
    }
}
