package games.my.mrgs.support.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import diagnostics.ModuleSettings;

import games.my.mrgs.support.MRGSMyGamesSupportParams;

/**
 * Diagnostic summary for the support module. params stays null until module init calls setParams.
 */
final class MyGamesSupportSettings extends ModuleSettings {
    private MRGSMyGamesSupportParams params;

    private MyGamesSupportSettings() { }

    public void setParams(MRGSMyGamesSupportParams params) {
        this.params = params;
    }

    @Nullable
    @Override
    public String getIntegrationResult() {
        return "MRGSMyGamesSupport{\n"
                + "\tisEnabled: true\n"
                + "\thost: " + (params != null ? params.getHost() : null)
                + "\n}";
    }

    @NonNull
    @Override
    public String getSettingsInfo() {
        // Placeholder text when no params were set, keeping the result non-null as annotated.
        return params != null ? params.toString() : "MRGSMyGamesSupportParams:{ <empty> }";
    }

    @Override
    public boolean hasSettings() {
        // False until setParams receives a non-null value.
        return this.params != null;
    }
}
