package deviceinfo;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.ReflectionUtils;
import games.my.mrgs.internal.identifier.AdvertisingIdManager;
import games.my.mrgs.internal.identifier.VendorIdManager;

/**
 * The device's advertising ids as far as they are known.
 */
public final class DeviceIds {
    private static final String APPSFLYER = "com.appsflyer.AppsFlyerLib";

    private DeviceIds() {
    }

    public static String getIdfa() {
        return AdvertisingIdManager.getInstance().getId();
    }

    public static String getIdfv() {
        return VendorIdManager.getInstance().getId();
    }

    /**
     * The AppsFlyer id when the app carries the AppsFlyer library, else null.
     */
    public static String appsflyerId() {
        if (!ReflectionUtils.isClassExists(APPSFLYER)) {
            return null;
        }
        Object lib = ReflectionUtils.invokeStaticMethod(APPSFLYER, "getInstance");
        return lib == null ? null : (String) ReflectionUtils.invokeMethodWithArgs(lib, "getAppsFlyerUID",
                new Class<?>[]{android.content.Context.class}, MRGService.getAppContext());
    }
}
