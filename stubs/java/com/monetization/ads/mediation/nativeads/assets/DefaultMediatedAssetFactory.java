// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.nativeads.assets;

import android.content.Context;

public final class DefaultMediatedAssetFactory {
    public DefaultMediatedAssetFactory(Context context) {
    }

    /** The label the SDK shows on a native ad that brings none of its own. */
    public String makeDefaultSponsored() { return "Ad"; }
}
