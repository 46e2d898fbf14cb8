package v7;

import games.my.mrgs.MRGSMap;

/**
 * The verdict of an integration check: "status" and "message".
 */
public final class IntegrationResult {
    private final MRGSMap resultData;

    public IntegrationResult(MRGSMap resultData) {
        this.resultData = resultData;
    }

    public MRGSMap getResultData() {
        return resultData;
    }
}
