/*
 * Handler that ignores every processed parameter and reports TRUE for any feature, null included.
 */
package npi.spay;

public final class NoOpFeatureHandler implements FeatureHandler {

    public NoOpFeatureHandler() {
    }

    @Override
    public void process(ProcessParameter parameter) {
    }

    @Override
    public Object isEnabled(Feature feature) {
        return Boolean.TRUE;
    }
}
