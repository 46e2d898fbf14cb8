package errors;

import java.lang.reflect.InvocationTargetException;

public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /**
     * The exception that a reflective call threw, rather than its wrapper.
     */
    public static Throwable unwrap(Throwable throwable) {
        Throwable current = throwable;
        while (current instanceof InvocationTargetException && current.getCause() != null) {
            current = current.getCause();
        }
        return current;
    }
}
