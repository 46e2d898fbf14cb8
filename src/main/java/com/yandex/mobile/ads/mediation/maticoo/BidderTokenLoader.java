/*
 * Produces a Maticoo bidding token for a placement read from mediation parameters and reports
 * either the token or a failure message to the listener.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import com.maticoo.sdk.core.MaticooAds;
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Provides bidder token for Maticoo ad network.
 */
public final class BidderTokenLoader {
    /**
     * Bidder token helper instance.
     */
    public final BidderTokenHelper helper;

    public BidderTokenLoader(BidderTokenHelper helper) {
        this.helper = helper;
    }

    public final void loadBidderToken(Map<String, String> parameters, MediatedBidderTokenLoadListener listener) {
        try {
            // Local extras are replaced by an empty map, so the placement comes only from the
            // passed parameters, and a null result means parsing failed.
            PlacementParams placementParams = new ParamsParser(MapsKt.emptyMap(), parameters).parsePlacementParams();
            String placementId;
            if (placementParams != null) {
                placementId = placementParams.placementId;
            } else {
                placementId = null;
            }
            if (placementId != null) {
                // The token is requested for the placement with the current time in milliseconds,
                // and the second listener argument is passed as null.
                listener.onBidderTokenLoaded(MaticooAds.getBiddingToken(placementId, System.currentTimeMillis()), null);
                return;
            }
            listener.onBidderTokenFailedToLoad("Failed to load bidder token, empty placement id received");
        } catch (Exception e) {
            // Any exception from parsing or the SDK call is reported as its toString text instead
            // of propagating to the caller.
            listener.onBidderTokenFailedToLoad(e.toString());
        }
    }
}
