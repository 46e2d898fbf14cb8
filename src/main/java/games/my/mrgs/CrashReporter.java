package games.my.mrgs;

/**
 * Logs an uncaught exception of an SDK thread before the thread's default handling.
 */
public final class CrashReporter {

    private CrashReporter() {
    }

    public static void watchThread(Thread thread) {
        final Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> {
            MRGSLog.error("Uncaught exception in " + t.getName(), e);
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        });
    }
}
