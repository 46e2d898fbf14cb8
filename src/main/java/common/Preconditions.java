/*
 * Static argument checks that return the value unchanged when it passes, so a check can wrap an
 * assignment.
 */
package common;

/**
 * Argument checks that throw at once with the given message.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static String checkNotEmpty(String value, String message) {
        // A null string fails here with IllegalArgumentException, not NullPointerException.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
