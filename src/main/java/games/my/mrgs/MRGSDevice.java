package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.DeviceImpl;
import games.my.mrgs.utils.optional.Consumer;

/**
 * Facts about the device: its id, network reachability, country, language and OS version.
 */
public abstract class MRGSDevice {
    private static volatile MRGSDevice instance;

    @NonNull
    public static MRGSDevice getInstance() {
        MRGSDevice local = instance;
        if (local == null) {
            synchronized (MRGSDevice.class) {
                local = instance;
                if (local == null) {
                    instance = local = new DeviceImpl();
                }
            }
        }
        return local;
    }

    /**
     * The callback receives the device id (OpenUDID) once it is known.
     */
    public abstract void getOpenUDID(@NonNull Consumer<String> callback);

    /**
     * 0 without a connected network, 1 on mobile data, 2 on Wi-Fi or another network.
     */
    public abstract int getReachability();

    public abstract String getCountry();

    public abstract String getLanguage();

    public abstract String getSystemVersion();

    public String getSystemName() {
        return "Android";
    }
}
