/*
 * Holds an optional share status and chosen target in final fields. toString prints both, showing
 * null for either missing value.
 */
package games.my.mrgs.internal;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSShareResult;

public final class ShareResult {
    private final MRGSShareResult.Status status;
    private final String chosenTarget;

    /**
     * Both arguments may be null and are stored without checks.
     */
    public ShareResult(@Nullable MRGSShareResult.Status status, @Nullable String chosenTarget) {
        this.status = status;
        this.chosenTarget = chosenTarget;
    }

    @Override
    public String toString() {
        return "MRGSShareResult{" +
                "status=" + status +
                ", chosenTarget='" + chosenTarget + '\'' +
                '}';
    }
}
