// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.nativead;

public final class NativeAdOptions {
    public final NativeAdListener loadListener;

    private NativeAdOptions(NativeAdListener loadListener) { this.loadListener = loadListener; }

    public static final class Builder {
        private NativeAdListener loadListener;

        public Builder setLoadListener(NativeAdListener listener) { loadListener = listener; return this; }

        public NativeAdOptions build() { return new NativeAdOptions(loadListener); }
    }
}
