/*
 * Exposes a shared INSTANCE of this memberless BaseResult subclass.
 */
package npi.spay;

public final class NeutralResult extends BaseResult {

    public static final NeutralResult INSTANCE = new NeutralResult();
}
