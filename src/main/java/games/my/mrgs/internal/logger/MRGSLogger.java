package games.my.mrgs.internal.logger;

/**
 * Where the SDK's log lines are kept besides logcat.
 */
public interface MRGSLogger {
    void log(String level, String message);

    /**
     * Whether the server asked for the logs (test mode).
     */
    void setSendingEnabled(boolean enabled);

    void flush();
}
