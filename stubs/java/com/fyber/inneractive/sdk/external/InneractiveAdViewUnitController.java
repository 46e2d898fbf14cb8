// Stand-in for the Digital Turbine (Inneractive) ads SDK (com.fyber.inneractive, an ad service, not in
// the tree): only what the mediation adapters call. A request by slot id gets no fill; an ad comes only
// from bid markup that the caller loads.
package com.fyber.inneractive.sdk.external;

import android.view.ViewGroup;
import android.widget.TextView;

/** Renders the loaded markup as a text view inside the given container; a tap on it is a click. */
public final class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener listener;
    private ViewGroup container;
    private TextView adView;

    public void setEventsListener(InneractiveAdViewEventsListener listener) { this.listener = listener; }

    public void bindView(ViewGroup container) {
        if (spot == null || !spot.isReady()) return;
        adView = new TextView(container.getContext());
        adView.setText(spot.markup);
        adView.setOnClickListener(v -> listener.onAdClicked());
        container.addView(adView);
        this.container = container;
        listener.onAdImpression();
    }

    public void unbindView(ViewGroup container) {
        if (container != null && adView != null) container.removeView(adView);
        adView = null;
    }

    @Override
    void release() { unbindView(container); }
}
