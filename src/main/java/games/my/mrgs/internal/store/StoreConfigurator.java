/*
 * Logs the package and platform name, then stores the name under "core.store_platform" through
 * CryptoUtils.
 */
package games.my.mrgs.internal.store;

import android.content.Context;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;

/**
 * Records which store the application bills through ("core.store_platform").
 */
public final class StoreConfigurator {
    /**
     * The single shared configurator; the private constructor allows no others.
     */
    public static final StoreConfigurator instance = new StoreConfigurator();

    private StoreConfigurator() {
    }

    public void configure(Context context, MRGSPlatform platform) {
        MRGSLog.d("StoreConfigurator: " + context.getPackageName() + " bills through " + platform.platformName);
        CryptoUtils.putString("core.store_platform", platform.platformName);
    }
}
