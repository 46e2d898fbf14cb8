// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.rewarded;

import android.app.Activity;
import android.content.Context;

import com.monetization.ads.mediation.base.MediatedAdapterInfo;
import com.monetization.ads.mediation.base.model.MediatedAdObject;

import java.util.Map;

public abstract class MediatedRewardedAdapter {
    public abstract MediatedAdapterInfo getAdapterInfo();

    public MediatedAdObject getAdObject() { return null; }

    public abstract void loadRewardedAd(Context context, MediatedRewardedAdapterListener listener,
            Map<String, ? extends Object> localExtras, Map<String, String> serverExtras);

    public abstract boolean isLoaded();

    public abstract void showRewardedAd(Activity activity);

    public abstract void onInvalidate();
}
