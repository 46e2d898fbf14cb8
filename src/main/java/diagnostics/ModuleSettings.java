package diagnostics;

/**
 * What a module tells about its setup for the integration diagnostics.
 */
public abstract class ModuleSettings {

    public abstract String getIntegrationResult();

    public abstract String getSettingsInfo();

    public abstract boolean hasSettings();
}
