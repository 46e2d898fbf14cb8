package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Static entry point. Every call forwards to the EventTracker singleton, and no instance can be
 * created.
 */
public final class MRGSTracker {

    private MRGSTracker() {
    }

    /**
     * Set the default parameters and values for events.
     *
     * @param parameters event parameters and values.
     */
    public static void setDefaultEventParameters(@NonNull final Map<String, Object> parameters) {
        EventTracker.getInstance().setDefaultParams(parameters);
    }

    /**
     * Flush tracker data.
     */
    public static void flush() {
        EventTracker.getInstance().flush();
    }

    /**
     * Report revenue from shown advertising.
     *
     * @param adNetwork name of the advertising network.
     * @param adUnit    advertising unit.
     * @param adRevenue revenue for this impression.
     * @param currency  currency of the ad revenue.
     */
    public static void trackAdRevenue(@NonNull final String adNetwork,
                                      @NonNull final String adUnit,
                                      final double adRevenue,
                                      @NonNull final String currency) {
        // EventTracker takes currency before revenue, the reverse of this method's signature, so
        // keep that order when editing. No extra params are sent.
        EventTracker.getInstance().trackAdRevenue(adNetwork, adUnit, currency, adRevenue, null);
    }

    /**
     * Report revenue from shown advertising.
     *
     * @param adNetwork name of the advertising network.
     * @param adUnit    advertising unit.
     * @param adRevenue revenue for this impression.
     * @param currency  currency of the ad revenue.
     * @param params    additional ad revenue parameters.
     */
    public static void trackAdRevenue(@NonNull final String adNetwork,
                                      @NonNull final String adUnit,
                                      final double adRevenue,
                                      @NonNull final String currency,
                                      @Nullable final Map<String, String> params) {
        // Uses the same argument reordering as the overload above. params may be null.
        EventTracker.getInstance().trackAdRevenue(adNetwork, adUnit, currency, adRevenue, params);
    }

    /**
     * Send user profile data.
     *
     * @param profile instance of {@link TrackerProfile}
     * @see TrackerProfile
     */
    public static void trackProfile(@NonNull TrackerProfile profile) {
        EventTracker.getInstance().trackProfile(profile);
    }

    /**
     * Send custom event.
     *
     * @param eventName custom event name.
     * @param params    user event parameters. The keys are the parameter names and the values are the parameter values.
     */
    public static void trackEvent(@NonNull final String eventName,
                                  @Nullable final Map<String, Object> params) {
        // params may be null and is forwarded unchanged.
        EventTracker.getInstance().trackCustomEvent(eventName, params);
    }

    /**
     * Send a predefined event.
     *
     * @deprecated Use {@link #trackEvent(String, Map)} method instead.
     * @param event the predefined event, instance of {@link MRGSTrackerEvent}
     * @see MRGSTrackerEvent
     */
    @Deprecated
    public static void trackEvent(@NonNull final MRGSTrackerEvent event) {
        EventTracker.getInstance().trackEvent(event);
    }

    /**
     * Send user profile data.
     *
     * @deprecated Use {@link #trackProfile(TrackerProfile)} method instead.
     * @param userProfile instance of {@link MRGSTrackerUserProfile}
     * @see MRGSTrackerUserProfile
     */
    @Deprecated
    public static void trackUserProfile(@NonNull MRGSTrackerUserProfile userProfile) {
        EventTracker.getInstance().trackUserProfile(userProfile);
    }
}
