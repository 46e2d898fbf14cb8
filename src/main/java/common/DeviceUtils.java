/*
 * Builds the device section of the applicationRun report asynchronously. It waits for the device's
 * OpenUDID, then gathers the OS, model, locale and network details into a map and passes it to the
 * callback under "device".
 */
package common;

import android.os.Build;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.optional.Consumer;

import java.util.Map;

/**
 * The device part of the applicationRun report.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The callback gets {"device": {...}} once the device id is known.
     */
    public static void collectDeviceInfo(final Consumer<Map> callback) {
        final MRGSDevice device = MRGSDevice.getInstance();
        // Nothing is collected until the id arrives, so the callback runs on the thread that
        // delivers the id.
        device.getOpenUDID(openUdid -> {
            MRGSMap info = new MRGSMap();
            info.put("openUDID", openUdid);
            info.put("systemName", "Android");
            info.put("systemVersion", device.getSystemVersion());
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("language", device.getLanguage());
            info.put("country", device.getCountry());
            info.put("reachability", device.getReachability());
            callback.accept(new MRGSMap("device", info));
        });
    }
}
