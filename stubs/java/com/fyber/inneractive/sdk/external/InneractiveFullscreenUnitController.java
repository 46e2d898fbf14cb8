// Stand-in for the Digital Turbine (Inneractive) ads SDK (com.fyber.inneractive, an ad service, not in
// the tree): only what the mediation adapters call. A request by slot id gets no fill; an ad comes only
// from bid markup that the caller loads.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

/** Shows the loaded ad once; the stand-in's viewer plays to its end and closes at once. */
public final class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener listener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) { this.listener = listener; }

    public void show(Activity activity) {
        if (spot == null || !spot.isReady()) return;
        spot.markup = null;
        listener.onAdImpression();
        listener.onAdCompleted();
        listener.onAdDismissed();
    }
}
