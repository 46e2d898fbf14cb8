/*
 * process changes nothing, and isEnabled returns TRUE for any feature, null included. toString
 * reports the config flag as true.
 */
package npi.spay;

public final class CompoundWalletFeatureHandler implements FeatureHandler {

    @Override
    public void process(ProcessParameter parameter) {
        boolean isEvent = parameter instanceof CompoundWalletEnabledParameter;
    }

    @Override
    public Object isEnabled(Feature feature) {
        return Boolean.TRUE;
    }

    @Override
    public String toString() {
        return "CompoundWalletFeatureImpl(isCompoundWalletEnabledByConfig=" + true + ")";
    }
}
