package config;

/**
 * The remote config of the SDK and who is told when it changes.
 */
public abstract class ConfigRegistry {
    private static final ConfigRegistry instance = new ConfigStore();

    public interface Listener {
        void onConfigUpdated(ConfigUpdate config);
    }

    public static ConfigRegistry getInstance() {
        return instance;
    }

    /**
     * Null until a config was loaded.
     */
    public abstract ConfigUpdate getConfig();

    public abstract void addListener(Listener listener);
}
