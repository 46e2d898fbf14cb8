package config;

/**
 * What the SDK tells its modules.
 */
public final class SdkContext {
    private static final SdkContext instance = new SdkContext();

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return instance;
    }

    /**
     * The listener is told of each remote config the SDK loads.
     */
    public void addConfigUpdateListener(ConfigUpdateListener listener) {
        ConfigRegistry.getInstance().addListener(listener::onConfigUpdated);
    }

    public interface ConfigUpdateListener {
        void onConfigUpdated(ConfigUpdate configUpdate);
    }
}
