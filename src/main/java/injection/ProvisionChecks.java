package injection;

/** Checks applied by the factories to what a module hands out. */
public final class ProvisionChecks {
    private ProvisionChecks() {
    }

    /** A module method that isn't marked nullable must not return null. */
    public static <T> T checkProvided(T instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }
}
