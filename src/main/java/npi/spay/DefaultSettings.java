/*
 * Exposes a shared INSTANCE of this memberless BaseResult subclass.
 */
package npi.spay;

public final class DefaultSettings extends BaseResult {

    public static final DefaultSettings INSTANCE = new DefaultSettings();
}
