/*
 * Gathers the MY.GAMES auth params given to setParams and the map the server returned to
 * onIntegrationResult, and renders both as text for integration diagnostics. hasSettings is true
 * only after non-null params were set. It also supplies the isEnabled line of the report.
 */
package games.my.mrgs.authentication.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.authentication.MRGSMyGamesAuthParams;

import diagnostics.IntegrationDiagnostic;

/**
 * The integration state of the MY.GAMES login: its params and the server's verdict on them.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
final class AuthDiagnostic extends IntegrationDiagnostic {

    private static final String TAG = "MRGSAuthenticationMyGames";

    @Nullable
    private MRGSMyGamesAuthParams params;
    @Nullable
    private MRGSMap integrationResult;

    private AuthDiagnostic() {
    }

    public void setParams(@Nullable MRGSMyGamesAuthParams params) {
        this.params = params;
    }

    public void onIntegrationResult(@Nullable MRGSMap resultData) {
        this.integrationResult = resultData;
    }

    @NonNull
    @Override
    public String getIntegrationResult() {
        // With params set and no server reply yet, the report reads isEnabled: true and server:
        // null inside MRGSAuthenticationMyGames{ }. Once a reply arrives, it shows through the
        // map's own toString.
        return TAG + "{" + "\n\t"
                + "isEnabled: " + hasSettings() + "\n\t"
                + "server: " + integrationResult + "\n"
                + "}";
    }

    @NonNull
    @Override
    public String getSettingsInfo() {
        return params != null ? params.toString() : TAG + "{ empty }";
    }

    @Override
    public boolean hasSettings() {
        return params != null;
    }
}
