// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.banner;

import com.maticoo.sdk.ad.utils.error.Error;

public interface BannerAdListener {
    void onAdReady(String placementId);

    void onAdFailed(String placementId, Error error);

    void onAdClicked();

    void onAdDisplayed();
}
