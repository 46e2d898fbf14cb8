/*
 * Estimates server time from one server timestamp and the device's time since boot, so later
 * readings ignore wall-clock changes. The offset, in seconds, is server time minus
 * elapsedRealtime, and reading adds it back. The first offset is persisted along with the boot
 * wall time. This lets it be reused after process restarts within the same boot, and it is
 * discarded after a reboot.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.SystemClock;

import games.my.mrgs.MRGSLog;

import java.util.Date;

public final class ServerTimeSync extends ContextWrapper {

    /**
     * NaN means no offset is known yet. The field is volatile so the first read can skip the lock.
     */
    private volatile double realtimeOffset = Double.NaN;
    private volatile double wallOffset = Double.NaN;

    private static ServerTimeSync instance = null;

    private ServerTimeSync(Context base) {
        super(base);
    }

    private double getRealtimeOffset() {
        // Loads from preferences under the lock only while the field is NaN. A NaN result leaves
        // the load to be retried on the next call.
        double localOffset = realtimeOffset;
        if (Double.isNaN(localOffset)) {
            synchronized (this) {
                localOffset = realtimeOffset;
                if (Double.isNaN(localOffset)) {
                    localOffset = loadCachedOffset();
                    realtimeOffset = localOffset;
                }
            }
        }
        return localOffset;
    }

    private long bootWallTime() {
        // Wall-clock time of boot in seconds, which stays nearly constant within one boot.
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }

    private static long toServerTime(double offset) {
        return (long) (SystemClock.elapsedRealtime() / 1000.0 + offset);
    }

    public static synchronized ServerTimeSync getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton does not keep the Context that was
            // passed in.
            instance = new ServerTimeSync(context.getApplicationContext());
        }
        return instance;
    }


    private static final String SERVER_TIME_DELTA_PREFS_NAME = "mrgs_server_time_delta";
    private static final String SERVER_TIME_DELTA_PREFS_KEY_BOOT = "boot";
    private static final String SERVER_TIME_DELTA_PREFS_KEY_REALTIME = "realtime";
    private static final String SERVER_TIME_DELTA_PREFS_KEY_WALL = "wall";

    private double loadCachedOffset() {
        SharedPreferences prefs = getSharedPreferences(SERVER_TIME_DELTA_PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.contains("boot")) {
            wallOffset = prefs.getLong(SERVER_TIME_DELTA_PREFS_KEY_WALL, 0);
            long boot = prefs.getLong(SERVER_TIME_DELTA_PREFS_KEY_BOOT, 0);
            long offset = prefs.getLong(SERVER_TIME_DELTA_PREFS_KEY_REALTIME, 0);

            // The cached offset is treated as belonging to the same boot if the stored boot time
            // is within 5 s of the current one. A stored 1000 against a current 1003 reuses the
            // offset, while after a reboot the gap is large and NaN is returned.
            if (Math.abs(boot - bootWallTime()) < 5) {
                double localOffset = offset;
                MRGSLog.d("Cached time delta: " + offset +
                        ". Now is " + new Date(toServerTime(localOffset) * 1000));
                return localOffset;
            }
        }
        return Double.NaN;
    }

    public long getServerTime() {
        double localOffset = getRealtimeOffset();
        // Returns 0 until an offset is known.
        return Double.isNaN(localOffset) ? 0 : toServerTime(localOffset);
    }

    public synchronized void updateServerTime(long serverTime) {
        // For serverTime 1,000,000 with 50,000 ms since boot, the offset is 999,950; at 60,000 ms,
        // getServerTime then returns 1,000,010.
        double newRealTimeOffset = serverTime - SystemClock.elapsedRealtime() / 1000.;
        double newWallOffset = serverTime - System.currentTimeMillis() / 1000.;
        double oldRealTimeOffset = realtimeOffset;

        boolean wasNan = Double.isNaN(oldRealTimeOffset);
        // Differences of one second or less from the current offset are ignored.
        if (wasNan || (Math.abs(oldRealTimeOffset - newRealTimeOffset) > 1)) {
            realtimeOffset = newRealTimeOffset;
            wallOffset = newWallOffset;

            // Only the first offset is written, and later corrections stay in memory. The stored
            // offset is truncated to whole seconds.
            if (wasNan) {
                long realTimeSeconds = (long) newRealTimeOffset;
                MRGSLog.d("Saving server time delta: " + realTimeSeconds);
                getSharedPreferences(SERVER_TIME_DELTA_PREFS_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .putLong(SERVER_TIME_DELTA_PREFS_KEY_BOOT, bootWallTime())
                        .putLong(SERVER_TIME_DELTA_PREFS_KEY_REALTIME, realTimeSeconds)
                        .putLong(SERVER_TIME_DELTA_PREFS_KEY_WALL, (long) newWallOffset)
                        .apply();
            }
        }
    }
}
