// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.base;

import android.content.Context;

import java.util.Map;

public interface MediatedBidderTokenLoader {
    void loadBidderToken(Context context, Map<String, String> extras, MediatedBidderTokenLoadListener listener);
}
