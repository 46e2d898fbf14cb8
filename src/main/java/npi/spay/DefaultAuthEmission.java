/*
 * Exposes a shared INSTANCE of this memberless AuthEmission subclass.
 */
package npi.spay;

public final class DefaultAuthEmission extends AuthEmission {

    public static final DefaultAuthEmission INSTANCE = new DefaultAuthEmission();
}
