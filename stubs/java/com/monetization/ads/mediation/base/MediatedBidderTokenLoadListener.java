// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.base;

import java.util.Map;

public interface MediatedBidderTokenLoadListener {
    void onBidderTokenLoaded(String bidderToken, Map<String, String> extras);

    void onBidderTokenFailedToLoad(String message);
}
