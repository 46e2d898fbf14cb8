// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.error.Error;

public abstract class NativeAdListener {
    public void onAdLoadSuccess(String placementId, NativeAd nativeAd) {
    }

    public void onAdLoadFailed(String placementId, Error error) {
    }

    public void onAdClicked(String placementId) {
    }

    public void onAdDisplayed(String placementId) {
    }

    public void onAdDisplayFailed(String placementId, Error error) {
    }
}
