/*
 * Exposes a shared INSTANCE of this memberless ModeOption implementation.
 */
package npi.spay;

public final class FallbackMode implements ModeOption {

    public static final FallbackMode INSTANCE = new FallbackMode();
}
