/*
 * Exposes a shared INSTANCE of this memberless SdkState subclass.
 */
package npi.spay;

public final class DefaultSdkState extends SdkState {

    public static final DefaultSdkState INSTANCE = new DefaultSdkState();
}
