// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.ad.banner;

import android.app.Activity;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

/** The banner is its own view; a served ad is a text line, and a tap on it is a click. */
public final class BannerAd extends FrameLayout {
    private final BannerAdOptions options;
    private BannerAdListener listener;

    public BannerAd(Activity activity, BannerAdOptions options) {
        super(activity);
        this.options = options;
    }

    public void setAdListener(BannerAdListener listener) { this.listener = listener; }

    public void loadAd() {
        if (!MaticooAds.fill) {
            listener.onAdFailed(options.placementId, new Error(Error.NO_FILL, "No fill"));
            return;
        }
        TextView ad = new TextView(getContext());
        ad.setText("Ad " + options.placementId);
        ad.setOnClickListener(v -> listener.onAdClicked());
        addView(ad);
        listener.onAdReady(options.placementId);
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
