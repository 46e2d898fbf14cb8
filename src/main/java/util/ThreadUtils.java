/*
 * Runs SDK work on a shared four-thread background pool and delivers results on the Android main
 * thread; runWithResult computes on Pool.executor and hands the outcome to runOnUiThread.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.MRGSAction;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background pool and main-thread helpers.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    public static void execute(Runnable runnable) {
        Pool.executor.execute(runnable);
    }

    public static void invokeInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // On the main thread the runnable runs before this method returns; on any other thread
            // it is only posted.
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared, so callers still see it; the
            // sleep may end early.
            Thread.currentThread().interrupt();
        }
    }

    public static final class Pool {
        /**
         * The unbounded queue keeps the pool at four threads, and with core timeout on, a thread
         * idle for 30 seconds exits.
         */
        public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
                4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

        static {
            executor.allowCoreThreadTimeOut(true);
        }

        private Pool() {
        }

        /**
         * Runs the callable on the pool and hands its result to the action on the main thread.
         */
        public static <T> void runWithResult(Callable<T> callable, MRGSAction<T> action) {
            executor.execute(() -> {
                try {
                    T result = callable.call();
                    runOnUiThread(() -> action.call(result));
                } catch (Exception e) {
                    MRGSLog.error("ThreadUtils: background task failed", e);
                    // On failure the action still runs, with null, so every action must accept a
                    // null result.
                    runOnUiThread(() -> action.call(null));
                }
            });
        }
    }
}
