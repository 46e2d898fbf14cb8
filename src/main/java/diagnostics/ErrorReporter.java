package diagnostics;

import games.my.mrgs.internal.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one settings object per module for the integration diagnostics; get() makes it on first use.
 */
public final class ErrorReporter {
    private static final Map<Class<?>, ModuleSettings> settings = new HashMap<>();

    private ErrorReporter() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends ModuleSettings> T get(Class<T> type) {
        ModuleSettings current = settings.get(type);
        if (current == null) {
            current = (ModuleSettings) ReflectionUtils.createInstance(type.getName()).getInstance();
            settings.put(type, current);
        }
        return (T) current;
    }
}
