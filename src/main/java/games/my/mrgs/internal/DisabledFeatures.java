/*
 * Stubs for features that are unavailable. Each tracking and intent method ignores its arguments
 * and calls reportUnavailable. That method fetches the feature handle from the service instance,
 * discards it and returns null.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGService;

public abstract class DisabledFeatures {

    public static void trackEvent(int eventId, int groupId, int value, int count) {
        reportUnavailable();
    }

    public static void trackEventWithCounts(String eventName, int groupId, int value, int count) {
        reportUnavailable();
    }

    public static void trackEventWithLabels(String eventName, String groupId, String label) {
        reportUnavailable();
    }

    public static void trackEventByName(String eventName) {
        reportUnavailable();
    }

    public static void handleIntent(Context context, Intent intent) {
        reportUnavailable();
    }

    /**
     * Casts MRGService.getInstance() to MRGServiceImpl, so any other implementation makes the cast
     * throw ClassCastException.
     */
    @Nullable
    public static ServiceHandle reportUnavailable() {
        ((MRGServiceImpl) MRGService.getInstance()).getFeatureHandle();
        return null;
    }
}
