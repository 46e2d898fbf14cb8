/*
 * Keeps one shared instance that counts module init failures and logs each one, plus a per-class
 * cache of diagnostic objects built on demand.
 */
package reporting;

import games.my.mrgs.MRGSLog;

/**
 * Counts and logs the failures of the SDK's modules.
 */
public final class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    private static final java.util.Map<Class<?>, Object> diagnostics = new java.util.HashMap<>();

    private int initFailures;

    /**
     * The one diagnostic of the given type that a module fills in, created on first use.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> type) {
        // The static lock makes concurrent first calls for one class build a single object;
        // setAccessible lets a private no-argument constructor be used, and a class without one
        // ends in IllegalStateException.
        Object diagnostic = diagnostics.get(type);
        if (diagnostic == null) {
            try {
                java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                diagnostic = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
            diagnostics.put(type, diagnostic);
        }
        return (T) diagnostic;
    }

    public static ErrorReporter getInstance() {
        return instance;
    }

    public synchronized void reportInitFailure() {
        initFailures++;
        MRGSLog.error("ErrorReporter: module init failures: " + initFailures);
    }

    public void onUserLogin() {
        MRGSLog.d("ErrorReporter: user logged in, module init failures so far: " + initFailures);
    }

    /**
     * Shares the counter with reportInitFailure: one call of each leaves initFailures at 2, though
     * only reportInitFailure logs the count.
     */
    public synchronized void reportInitError(String module, String message) {
        initFailures++;
        MRGSLog.error("ErrorReporter: module " + module + " failed to init: " + message);
    }
}
