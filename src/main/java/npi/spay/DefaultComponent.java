/*
 * Exposes a shared INSTANCE of this memberless BaseComponent subclass.
 */
package npi.spay;

public final class DefaultComponent extends BaseComponent {

    public static final DefaultComponent INSTANCE = new DefaultComponent();
}
