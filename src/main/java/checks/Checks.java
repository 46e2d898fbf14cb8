package checks;

/** Checks on values handed over by a provider. */
public final class Checks {
    private Checks() {}

    /** Returns [value], or fails when a provider handed over null. */
    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException("Cannot return null from a non-@Nullable provider method");
        return value;
    }
}
