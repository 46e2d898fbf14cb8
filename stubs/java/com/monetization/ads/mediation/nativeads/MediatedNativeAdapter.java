// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.nativeads;

import android.content.Context;

import com.monetization.ads.mediation.base.MediatedAdapterInfo;
import com.monetization.ads.mediation.base.model.MediatedAdObject;

import java.util.Map;

public abstract class MediatedNativeAdapter {
    public abstract MediatedAdapterInfo getAdapterInfo();

    public MediatedAdObject getAdObject() { return null; }

    public abstract void loadAd(Context context, MediatedNativeAdapterListener listener,
            Map<String, ? extends Object> localExtras, Map<String, String> serverExtras);
}
