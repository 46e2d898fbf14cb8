/*
 * Ignores every processed parameter and reports TRUE for any feature. toString shows the config
 * flag fixed at true.
 */
package npi.spay;

public final class HelperSbpFeatureHandler implements FeatureHandler {

    @Override
    public void process(ProcessParameter parameter) {
    }

    @Override
    public Object isEnabled(Feature feature) {
        return Boolean.TRUE;
    }

    @Override
    public String toString() {
        return "HelperSbpFeatureHandlerImpl(isHelperSbpEnabledByConfig=" + true + ")";
    }
}
