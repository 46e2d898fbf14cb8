/*
 * Exposes a shared INSTANCE of this memberless SdkAction subclass.
 */
package npi.spay;

public final class DefaultSdkAction extends SdkAction {

    public static final DefaultSdkAction INSTANCE = new DefaultSdkAction();
}
