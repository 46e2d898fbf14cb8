// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.nativeads;

import android.graphics.drawable.Drawable;

public final class MediatedNativeAdImage {
    public final String url;
    public final Drawable drawable;

    private MediatedNativeAdImage(String url, Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }

    public static final class Builder {
        private final String url;
        private Drawable drawable;

        public Builder(String url) { this.url = url; }

        public Builder setDrawable(Drawable d) { drawable = d; return this; }

        public MediatedNativeAdImage build() { return new MediatedNativeAdImage(url, drawable); }
    }
}
