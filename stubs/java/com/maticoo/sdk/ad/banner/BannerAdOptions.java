// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.banner;

public final class BannerAdOptions {
    public final String placementId;

    private BannerAdOptions(String placementId) { this.placementId = placementId; }

    public static final class Builder {
        private final String placementId;

        public Builder(String placementId) { this.placementId = placementId; }

        public Builder setCanCloseAd(boolean canClose) { return this; }

        public Builder setAutoRefresh(boolean autoRefresh) { return this; }

        public BannerAdOptions build() { return new BannerAdOptions(placementId); }
    }
}
