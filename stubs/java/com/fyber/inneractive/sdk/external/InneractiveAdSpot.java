// Stand-in for the Digital Turbine (Inneractive) ads SDK (com.fyber.inneractive, an ad service, not in
// the tree): only what the mediation adapters call. A request by slot id gets no fill; an ad comes only
// from bid markup that the caller loads.
package com.fyber.inneractive.sdk.external;

import java.util.ArrayList;
import java.util.List;

public final class InneractiveAdSpot {
    private final List<InneractiveUnitController> controllers = new ArrayList<>();
    private RequestListener requestListener;
    String markup;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController controller) {
        controller.spot = this;
        controllers.add(controller);
    }

    public void setRequestListener(RequestListener listener) { requestListener = listener; }

    public void requestAd(InneractiveAdRequest request) {
        requestListener.onAdFailed(this, "No fill for spot " + request.spotId);
    }

    public void loadAd(String adMarkup) {
        if (adMarkup == null || adMarkup.isEmpty()) {
            requestListener.onAdFailed(this, "Invalid ad markup");
            return;
        }
        markup = adMarkup;
        requestListener.onAdLoaded(this);
    }

    public boolean isReady() { return markup != null; }

    public InneractiveUnitController getSelectedUnitController() { return controllers.isEmpty() ? null : controllers.get(0); }

    public void destroy() {
        markup = null;
        for (InneractiveUnitController controller : controllers) controller.release();
    }

    public interface RequestListener {
        void onAdLoaded(InneractiveAdSpot spot);

        void onAdFailed(InneractiveAdSpot spot, String error);
    }
}
