package utils;

import config.ConfigRegistry;
import config.ConfigUpdate;

public final class Utils {

    private Utils() {
    }

    /**
     * On unless the remote config turns it off.
     */
    public static boolean isHostSwitchEnabled() {
        ConfigUpdate config = ConfigRegistry.getInstance().getConfig();
        return config == null || !config.isHostSwitchDisabled();
    }
}
