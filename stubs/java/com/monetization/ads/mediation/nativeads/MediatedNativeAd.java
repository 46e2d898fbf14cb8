// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.nativeads;

public interface MediatedNativeAd {
    void bindNativeAd(MediatedNativeAdViewProvider provider);

    void unbindNativeAd(MediatedNativeAdViewProvider provider);

    void destroy();

    MediatedNativeAdAssets getMediatedNativeAdAssets();
}
