/*
 * Exposes a shared INSTANCE of this memberless SdkFlag implementation.
 */
package npi.spay;

public final class DefaultFlag implements SdkFlag {

    public static final DefaultFlag INSTANCE = new DefaultFlag();
}
