/*
 * Exposes a shared INSTANCE of this memberless BaseResult subclass.
 */
package npi.spay;

public final class EmptyResult extends BaseResult {

    public static final EmptyResult INSTANCE = new EmptyResult();
}
