package diagnostics;

/**
 * What an SDK module tells about its integration: whether it has settings, which, and its state.
 */
public abstract class IntegrationDiagnostic {

    public abstract String getIntegrationResult();

    public abstract String getSettingsInfo();

    public abstract boolean hasSettings();
}
