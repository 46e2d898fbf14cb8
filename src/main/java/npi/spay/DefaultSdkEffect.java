/*
 * Exposes a shared INSTANCE of this memberless SdkEffect subclass.
 */
package npi.spay;

public final class DefaultSdkEffect extends SdkEffect {

    public static final DefaultSdkEffect INSTANCE = new DefaultSdkEffect();
}
