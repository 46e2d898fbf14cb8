/*
 * Exposes a shared INSTANCE of this memberless BaseFeature subclass.
 */
package npi.spay;

public final class FallbackFeature extends BaseFeature {

    public static final FallbackFeature INSTANCE = new FallbackFeature();
}
