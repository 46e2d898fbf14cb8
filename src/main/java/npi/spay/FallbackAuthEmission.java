/*
 * Exposes a shared INSTANCE of this memberless AuthEmission subclass.
 */
package npi.spay;

public final class FallbackAuthEmission extends AuthEmission {

    public static final FallbackAuthEmission INSTANCE = new FallbackAuthEmission();
}
