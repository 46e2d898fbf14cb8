// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.core;

import android.content.Context;

import com.maticoo.sdk.ad.utils.error.Error;

public final class MaticooAds {
    /** Whether the network has an ad to serve; only a test sets it. */
    public static volatile boolean fill;
    private static volatile boolean initialized;
    private static volatile Boolean gdprConsent;

    private MaticooAds() {
    }

    public static void init(Context context, String appKey, InitCallback callback) {
        if (appKey == null || appKey.isEmpty()) {
            callback.onFail(new Error(Error.INVALID_PARAMS, "appKey is empty"));
            return;
        }
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInit() { return initialized; }

    public static void setGDPRConsent(boolean consent) { gdprConsent = consent; }

    public static Boolean getGDPRConsent() { return gdprConsent; }

    public static String getBiddingToken(String placementId, long timeMillis) {
        return Integer.toHexString((placementId + ':' + timeMillis).hashCode());
    }
}
