// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.rewarded;

import com.monetization.ads.mediation.base.MediatedAdRequestError;

public interface MediatedRewardedAdapterListener {
    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(MediatedAdRequestError error);

    void onRewardedAdShown();

    void onRewardedAdDismissed();

    void onRewardedAdClicked();

    void onRewarded();

    void onAdImpression();
}
