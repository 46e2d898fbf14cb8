// Stand-in for the Digital Turbine (Inneractive) ads SDK (com.fyber.inneractive, an ad service, not in
// the tree): only what the mediation adapters call. A request by slot id gets no fill; an ad comes only
// from bid markup that the caller loads.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdRequest {
    public final String spotId;

    public InneractiveAdRequest(String spotId) { this.spotId = spotId; }
}
