package config;

import games.my.mrgs.MRGSMap;

/**
 * The SDK's remote config as the server sent it.
 */
public final class ConfigUpdate {
    private final MRGSMap values;

    public ConfigUpdate(MRGSMap values) {
        this.values = values != null ? values : new MRGSMap();
    }

    public MRGSMap getValues() {
        return values;
    }

    public boolean isPaymentTrackerDisabled() {
        return isTrue("paymentTrackerDisabled");
    }

    public boolean isHostSwitchDisabled() {
        return isTrue("hostSwitchDisabled");
    }

    public boolean isLocalisationEnabled() {
        return isTrue("localisationEnabled");
    }

    /**
     * The support module's live ticket tracking; on unless the config turns it off.
     */
    public boolean isActive() {
        return !isTrue("supportTrackingDisabled");
    }

    public boolean isResetOnConnect() {
        return isTrue("supportResetOnConnect");
    }

    private boolean isTrue(String key) {
        Object value = values.get(key);
        return Boolean.TRUE.equals(value) || "1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
    }
}
