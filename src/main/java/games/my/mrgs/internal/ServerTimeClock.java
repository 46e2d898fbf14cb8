/*
 * Keeps an estimate of server time as an offset from the device's elapsed realtime, so changes to
 * the wall clock do not affect it. updateServerTime sets the offset and, the first time, saves it
 * with the boot moment to preferences. getServerTimeSeconds adds the offset to the current elapsed
 * time, loading the saved offset lazily if it is still from the current boot.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.SystemClock;

import games.my.mrgs.MRGSLog;

import java.util.Date;

public final class ServerTimeClock extends ContextWrapper {
    private static ServerTimeClock instance;

    /**
     * Server seconds minus elapsed realtime seconds; NaN means unknown. For example, server time
     * 5000 at elapsed 100 s gives 4900.
     */
    private volatile double cachedDelta = Double.NaN;
    private volatile double wallDelta = Double.NaN;

    private ServerTimeClock(Context context) {
        super(context);
    }

    private double getDelta() {
        // Volatile fast path; the lock is taken only while the delta is still NaN, and a failed
        // load leaves it NaN so it is retried later.
        double delta = cachedDelta;
        if (!Double.isNaN(delta)) {
            return delta;
        }
        synchronized (this) {
            delta = cachedDelta;
            if (Double.isNaN(delta)) {
                delta = cachedDelta = loadCachedDelta();
            }
        }
        return delta;
    }

    /**
     * Wall seconds minus elapsed seconds, which is roughly the boot moment in wall time; a reboot
     * or a wall clock change moves it.
     */
    private long computeBootWallOffset() {
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }

    synchronized public static ServerTimeClock getInstance(Context context)
    {
        if (instance == null) {
            instance = new ServerTimeClock(context.getApplicationContext());
        }
        return instance;
    }

    private double loadCachedDelta() {
        final SharedPreferences prefs = getSharedPreferences("mrgs_server_time_delta", Context.MODE_PRIVATE);
        if (!prefs.contains("boot")) return Double.NaN;

        wallDelta = prefs.getLong("wall", 0);
        final long boot = prefs.getLong("boot", 0);
        final long delta = prefs.getLong("realtime", 0);

        // the cached delta is only valid while the device has not rebooted
        final double bootWallDelta = Math.abs(boot - computeBootWallOffset());
        // A boot moment that differs by 5 s or more discards the saved delta.
        if (bootWallDelta >= 5) {
            return Double.NaN;
        }

        MRGSLog.d("Cached time delta: " + delta + ". Now is " + new Date(toBootSeconds(delta) * 1000));

        return delta;
    }

    /**
     * Текущее серверное время в секундах от начала эпохи UNIX, или 0, если оно неизвестно.
     */
    public long getServerTimeSeconds() {
        double delta = getDelta();
        // With delta 4900 and elapsed 160 s this returns 5060; an unknown delta returns 0.
        return Double.isNaN(delta) ? 0 : toBootSeconds(delta);
    }

    private static long toBootSeconds(double delta) {
        final double bootTime = SystemClock.elapsedRealtime() / 1000.0;
        return (long) (bootTime + delta);
    }

    /**
     * Время на сервере на основе элапсед ривальтаим то есть того что возвращает SystemClock.elapsedRealtime()
     * переданное время будет синхронизировано с серверным
     *
     * @param serverTimeSeconds время серверное в секундах от начала эпохи UNIX
     */
    public synchronized void updateServerTime(long serverTimeSeconds) {
        final double newDeviceDelta = (double) serverTimeSeconds - (SystemClock.elapsedRealtime() / 1000.0);
        final double newWallDelta = (double) serverTimeSeconds - System.currentTimeMillis() / 1000.0;

        final double oldDelta = cachedDelta;
        // Changes of 1 s or less are ignored, so rounding noise does not rewrite the offset.
        if (!Double.isNaN(oldDelta) && Math.abs(oldDelta - newDeviceDelta) <= 1) {
            // no need to change
            return;
        }

        this.cachedDelta = newDeviceDelta;
        this.wallDelta = newWallDelta;

        // The delta is saved only when it was unknown before; later corrections update only
        // memory.
        if (Double.isNaN(oldDelta)) {
            final long delta = (long) newDeviceDelta;
            MRGSLog.d("Saving server time delta: " + delta);
            getSharedPreferences("mrgs_server_time_delta", Context.MODE_PRIVATE).edit()
                    .putLong("boot", computeBootWallOffset())
                    .putLong("realtime", delta)
                    .putLong("wall", (long) newWallDelta)
                    .apply();
        }
    }
}
