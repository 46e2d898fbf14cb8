package diagnostics;

/**
 * Keeps one settings object per module for the integration diagnostics; get() makes it on first use.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    /**
     * The one instance per type is kept by reporting.ErrorReporter's registry, beside the modules' diagnostics.
     */
    public static <T extends ModuleSettings> T get(Class<T> type) {
        return reporting.ErrorReporter.get(type);
    }
}
