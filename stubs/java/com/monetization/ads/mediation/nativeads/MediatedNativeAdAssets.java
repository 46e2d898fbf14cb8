// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.nativeads;

/**
 * Immutable native ad texts and icon, filled by the builder; any field left unset stays null.
 */
public final class MediatedNativeAdAssets {
    public final MediatedNativeAdImage icon;
    public final String title;
    public final String body;
    public final String callToAction;
    public final String sponsored;

    private MediatedNativeAdAssets(Builder b) {
        icon = b.icon;
        title = b.title;
        body = b.body;
        callToAction = b.callToAction;
        sponsored = b.sponsored;
    }

    public static final class Builder {
        private MediatedNativeAdImage icon;
        private String title;
        private String body;
        private String callToAction;
        private String sponsored;

        public Builder setIcon(MediatedNativeAdImage v) { icon = v; return this; }

        public Builder setTitle(String v) { title = v; return this; }

        public Builder setBody(String v) { body = v; return this; }

        public Builder setCallToAction(String v) { callToAction = v; return this; }

        public Builder setSponsored(String v) { sponsored = v; return this; }

        public MediatedNativeAdAssets build() { return new MediatedNativeAdAssets(this); }
    }
}
