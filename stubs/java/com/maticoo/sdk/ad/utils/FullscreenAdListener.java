// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.utils;

import com.maticoo.sdk.ad.utils.error.Error;

public interface FullscreenAdListener {
    void onAdReady(String placementId);

    void onAdFailed(String placementId, Error error);

    void onAdDisplayed(String placementId);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);
}
