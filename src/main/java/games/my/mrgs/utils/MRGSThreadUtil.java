package games.my.mrgs.utils;

import android.os.Handler;
import android.os.Looper;

import games.my.mrgs.MRGSLog;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import util.ThreadUtils;

/**
 * Utility class for background thread routine
 */

@Deprecated
@SuppressWarnings("WeakerAccess")
public class MRGSThreadUtil {
    private static final String LOG_PREFIX = "[ThreadPool] ";

    /**
     * Invoke background action with given thread pool
     * This method also logging executor stats
     *
     * @param runnable a background action
     */
    public static void invokeInBackground(Runnable runnable) {
        // Pool size and active count are read right after execute, so they may not yet include
        // this task.
        ThreadPoolExecutor executor = ThreadUtils.Pool.executor;
        executor.execute(runnable);
        MRGSLog.d(String.format(Locale.ENGLISH, "[ThreadPool] Current size: %d. Active threads count: %d",
                executor.getPoolSize(), executor.getActiveCount()));
    }

    /**
     * Invoke background action with result  with given thread pool
     *
     * @param callable a background action with result
     * @param runnable post execute runnable
     */
    public static <T> void invokeInBackground(Callable<T> callable, MRGSAction<T> runnable) {
        ThreadUtils.Pool.runWithResult(callable, runnable);
    }

    @Deprecated
    public static void invokeInUiThread(Runnable r) {
        // Always posts to the main looper, even when already on the main thread, so r runs later,
        // not inline.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(r);
    }

    /**
     * Run given action in UI thread
     *
     * @param r a action to perform in UI thread
     */
    public static void runOnUiThread(Runnable r) {
        ThreadUtils.runOnUiThread(r);
    }

    /**
     * Checks is current thread is main thread
     *
     * @return true if current thread is main thread otherwise false
     */
    public static boolean isMainThread() {
        return ThreadUtils.isMainThread();
    }

    /**
     * Sleep current thread
     *
     * @param time sleep time in milliseconds
     */
    public static void sleepSilently(long time) {
        try {
            // An interrupt is logged and swallowed. The thread's interrupt status stays cleared,
            // and the sleep ends early.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            MRGSLog.error(LOG_PREFIX + " sleep exception", e);
        }
    }

    public static ExecutorService getExecutor() {
        return ThreadUtils.Pool.executor;
    }
}
