package diagnostics;

/**
 * What an SDK module tells about its integration: whether it has settings, which, and its state
 * (the members of ModuleSettings, under the name the authentication modules use).
 */
public abstract class IntegrationDiagnostic extends ModuleSettings {
}
