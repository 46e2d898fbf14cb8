// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.ad.utils.FullscreenAdListener;

public interface RewardedVideoListener extends FullscreenAdListener {
    void onRewarded(String placementId);
}
