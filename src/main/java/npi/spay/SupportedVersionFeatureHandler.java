/*
 * Stores a version list and a mode string, updated by VersionEvent parameters, and answers
 * FeatureType queries from them. Ordinal 0 yields a Boolean derived from the list, and ordinal 1
 * yields the mode string. The state persists across calls, so each answer reflects the latest
 * events processed.
 */
package npi.spay;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

public final class SupportedVersionFeatureHandler implements FeatureHandler {

    public final ArrayList supportedVersions = new ArrayList();

    /**
     * Starts empty, so ordinal 1 returns an empty string until a ModeEvent arrives.
     */
    public String mode = "";

    @Override
    public void process(ProcessParameter parameter) {
        VersionEvent versionEvent = parameter instanceof VersionEvent ? (VersionEvent) parameter : null;

        if (versionEvent != null) {

            // Route A: mode string update
            if (versionEvent instanceof ModeEvent) {
                this.mode = ((ModeEvent) versionEvent).mode;
            }

            // Route B: replace the version list
            else if (versionEvent instanceof VersionsEvent) {
                // Clearing first makes each VersionsEvent replace the list rather than add to it,
                // so entries from earlier events do not pile up.
                supportedVersions.clear();

                supportedVersions.addAll(((VersionsEvent) versionEvent).versions);
            }

            // Route C: any other implementer is unexpected
            else {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    @Override
    public Object isEnabled(Feature feature) {
        FeatureType featureType = feature instanceof FeatureType ? (FeatureType) feature : null;

        if (featureType == null) {
            throw new IllegalFeatureException(String.valueOf(feature));
        }

        int type = featureType.ordinal();

        Object result;

        if (type != 0) {
            if (type != 1) {
                throw new NoWhenBranchMatchedException();
            }

            // Return the configuration mode string
            result = this.mode;
        } else {
            // Disabled only when the list is non-empty and contains "3.0.5"
            boolean isEnabled = !((this.supportedVersions.isEmpty() ||
                    this.supportedVersions.contains("3.0.5")) &&
                    !this.supportedVersions.isEmpty());

            // For example, [] gives TRUE, ["3.0.4"] gives TRUE and ["3.0.5"] gives FALSE.
            result = isEnabled ? Boolean.TRUE : Boolean.FALSE;
        }

        // Reachable only when mode holds null, because the Boolean branch always assigns a value.
        if (result == null) {
            throw new IllegalFeatureException(String.valueOf(feature));
        }

        return result;
    }
}
