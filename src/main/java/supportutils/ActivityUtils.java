/*
 * Treats an activity as unusable when it is null, finishing or destroyed, checking null first.
 */
package supportutils;

import android.app.Activity;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
