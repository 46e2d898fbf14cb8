// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.banner;

import android.content.Context;
import android.view.View;

import com.monetization.ads.mediation.base.MediatedAdRequestError;
import com.monetization.ads.mediation.base.MediatedAdapterInfo;
import com.monetization.ads.mediation.base.model.MediatedAdObject;

import java.util.Map;

/**
 * A banner adapter supplies its info, loads through the listener's callbacks, and cleans up in
 * onInvalidate.
 */
public abstract class MediatedBannerAdapter {
    public abstract MediatedAdapterInfo getAdapterInfo();

    public MediatedAdObject getAdObject() { return null; }

    public abstract void loadBanner(Context context, MediatedBannerAdapterListener listener,
            Map<String, ? extends Object> localExtras, Map<String, String> serverExtras);

    public abstract void onInvalidate();

    public interface MediatedBannerAdapterListener {
        void onAdLoaded(View view);

        void onAdFailedToLoad(MediatedAdRequestError error);

        void onAdClicked();

        void onAdImpression();
    }
}
