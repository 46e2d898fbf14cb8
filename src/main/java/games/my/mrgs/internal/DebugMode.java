package games.my.mrgs.internal;

/**
 * Whether the game started the SDK in debug mode; MRGSLog writes its verbose lines only then.
 */
public final class DebugMode {
    public static volatile boolean enabled = false;

    private DebugMode() {
    }
}
