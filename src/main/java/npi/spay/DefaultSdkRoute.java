/*
 * Exposes a shared INSTANCE of this memberless SdkRoute subclass.
 */
package npi.spay;

public final class DefaultSdkRoute extends SdkRoute {

    public static final DefaultSdkRoute INSTANCE = new DefaultSdkRoute();
}
