/*
 * Builds a one-line device label from the Build constants alone, joining manufacturer, model and
 * Android release.
 */
package y7;

import android.content.Context;
import android.os.Build;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * "manufacturer model (Android release)", for diagnostics.
     */
    public static String get(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
