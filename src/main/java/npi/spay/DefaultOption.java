/*
 * Exposes a shared INSTANCE of this memberless SdkOption implementation.
 */
package npi.spay;

public final class DefaultOption implements SdkOption {

    public static final DefaultOption INSTANCE = new DefaultOption();
}
