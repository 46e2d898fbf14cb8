package common;

/**
 * Whether the user asked for anonymised data (no advertising ids are read).
 */
public final class Anonymization {
    public static volatile boolean enabled = false;

    private Anonymization() {
    }
}
