// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

public final class AdLoader {
    private final String placementId;
    private final VideoOptions videoOptions;
    private final NativeAdListener listener;

    private AdLoader(Builder b) {
        placementId = b.placementId;
        videoOptions = b.videoOptions;
        listener = b.nativeAdOptions.loadListener;
    }

    public void loadAd() {
        if (MaticooAds.fill) {
            listener.onAdLoadSuccess(placementId, new NativeAd(placementId, listener, videoOptions.startMuted));
        } else {
            listener.onAdLoadFailed(placementId, new Error(Error.NO_FILL, "No fill"));
        }
    }

    public static final class Builder {
        private final String placementId;
        private VideoOptions videoOptions = new VideoOptions.Builder().build();
        private NativeAdOptions nativeAdOptions;

        public Builder(android.content.Context context, String placementId) { this.placementId = placementId; }

        public Builder setVideoOptions(VideoOptions options) { videoOptions = options; return this; }

        public Builder setNativeAdOptions(NativeAdOptions options) { nativeAdOptions = options; return this; }

        public AdLoader build() { return new AdLoader(this); }
    }
}
