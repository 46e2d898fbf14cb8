package games.my.mrgs;

import android.util.Log;

import games.my.mrgs.internal.DebugMode;
import games.my.mrgs.internal.MRGSLogImpl;

/**
 * The SDK's log: every line goes to logcat under the "MRGService" tag and to the file logger that
 * MRGSLogImpl holds once the service is initialised.
 */
public final class MRGSLog {
    private static final String TAG = "MRGService";

    private MRGSLog() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
        MRGSLogImpl.getInstance().write("D", message);
    }

    public static void vp(String message) {
        if (!DebugMode.enabled) {
            return;
        }
        Log.v(TAG, String.valueOf(message));
        MRGSLogImpl.getInstance().write("V", message);
    }

    public static void warning(String message) {
        Log.w(TAG, String.valueOf(message));
        MRGSLogImpl.getInstance().write("W", message);
    }

    public static void error(String message) {
        error(message, null);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
        MRGSLogImpl.getInstance().write("E", t == null ? message : message + " " + t);
    }

    /**
     * Logs the name of the calling method.
     */
    public static void function() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length > 3) {
            d(trace[3].getClassName() + "#" + trace[3].getMethodName());
        }
    }
}
