package v7;

import games.my.mrgs.MRGSMap;

/**
 * The integration check request while the modules add their values to it.
 */
public final class InterceptRequest {
    private final MRGSMap params = new MRGSMap();

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public MRGSMap getParams() {
        return params;
    }
}
