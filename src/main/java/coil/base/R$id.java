/*
 * Holds the generated integer resource id for the coil_request_manager view id.
 */
package coil.base;

public final class R$id {
    public static int coil_request_manager = 2131362098;
}
