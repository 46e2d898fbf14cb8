/*
 * Exposes a shared INSTANCE of this memberless BaseComponent subclass.
 */
package npi.spay;

public final class FallbackComponent extends BaseComponent {

    public static final FallbackComponent INSTANCE = new FallbackComponent();
}
