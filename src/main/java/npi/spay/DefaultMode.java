/*
 * Exposes a shared INSTANCE of this memberless ModeOption implementation.
 */
package npi.spay;

public final class DefaultMode implements ModeOption {

    public static final DefaultMode INSTANCE = new DefaultMode();
}
