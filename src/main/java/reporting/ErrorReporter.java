package reporting;

import games.my.mrgs.MRGSLog;

/**
 * Counts and logs the failures of the SDK's modules.
 */
public final class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    private int initFailures;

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

    public synchronized void reportInitError(String module, String message) {
        initFailures++;
        MRGSLog.error("ErrorReporter: module " + module + " failed to init: " + message);
    }
}
