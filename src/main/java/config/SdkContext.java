package config;

/**
 * What the SDK tells its modules.
 */
public final class SdkContext {

    private SdkContext() {
    }

    public interface ConfigUpdateListener {
        void onConfigUpdated(ConfigUpdate configUpdate);
    }
}
