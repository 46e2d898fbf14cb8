/*
 * Exposes a shared INSTANCE of this memberless AuthEmission subclass.
 */
package npi.spay;

public final class EmptyStateObject extends AuthEmission {

    public static final EmptyStateObject INSTANCE = new EmptyStateObject();
}
