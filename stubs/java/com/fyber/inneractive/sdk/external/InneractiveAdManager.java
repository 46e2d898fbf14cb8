// Stand-in for the Digital Turbine (Inneractive) ads SDK (com.fyber.inneractive, an ad service, not in
// the tree): only what the mediation adapters call. A request by slot id gets no fill; an ad comes only
// from bid markup that the caller loads.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

import java.util.UUID;

public final class InneractiveAdManager {
    private static volatile boolean initialized;
    private static volatile Boolean gdprConsent;
    private static volatile boolean child;

    private InneractiveAdManager() {
    }

    public static void initialize(Context context, String appId, InneractiveInitListener listener) {
        initialized = appId != null && !appId.isEmpty();
        listener.onInitialized(initialized, initialized ? null : "app id is empty");
    }

    public static boolean isInitialized() { return initialized; }

    /** A bid token for the current session, or null before initialization. */
    public static String getBidToken() { return initialized ? UUID.randomUUID().toString() : null; }

    public static void setGdprConsent(boolean consent) { gdprConsent = consent; }

    public static Boolean getGdprConsent() { return gdprConsent; }

    public static void currentAudienceIsAChild() { child = true; }

    public static boolean isChildAudience() { return child; }
}
