/*
 * Exposes a shared INSTANCE of this memberless BaseFeature subclass.
 */
package npi.spay;

public final class DefaultFeature extends BaseFeature {

    public static final DefaultFeature INSTANCE = new DefaultFeature();
}
