/*
 * Reads the Huawei open device id by reflection, so the app compiles and runs without the HMS
 * library. fetchInfo walks getOpenDeviceClient(context), getOdid, getResult and getId, and stops
 * with a null id at the first step that yields null.
 */
package vendorid;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ReflectionUtils;
import games.my.mrgs.internal.identifier.AdvertisingIdSource;
import games.my.mrgs.internal.identifier.IdInfo;

import java.io.IOException;

/**
 * The Huawei open device id (ODID), read through the HMS open device library when the app carries
 * it.
 */
public final class HuaweiVendorIdSource implements AdvertisingIdSource {
    private static final String CLIENT = "com.huawei.hms.opendevice.OpenDevice";
    private static final HuaweiVendorIdSource instance = new HuaweiVendorIdSource();

    /**
     * Each fetchInfo overwrites it, with null too when the reflective chain breaks.
     */
    private volatile String id;

    public static HuaweiVendorIdSource getInstance() {
        return instance;
    }

    @Override
    public Info fetchInfo(@NonNull Context context) throws IOException {
        if (!ReflectionUtils.isClassExists(CLIENT)) {
            // A missing library is reported as an IOException, the one checked exception fetchInfo
            // declares.
            throw new IOException("HMS open device library is not in the app");
        }
        Object client = ReflectionUtils.invokeStaticMethodWithArgs(CLIENT, "getOpenDeviceClient",
                new Class<?>[]{Context.class}, context);
        Object task = client == null ? null : ReflectionUtils.invokeMethod(client, "getOdid");
        Object result = task == null ? null : ReflectionUtils.invokeMethod(task, "getResult");
        id = result == null ? null : (String) ReflectionUtils.invokeMethod(result, "getId");
        return new IdInfo(id, false);
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        // Checks only that the library class exists, so unlike the id this can be true before any
        // fetch.
        return ReflectionUtils.isClassExists(CLIENT);
    }

    @Override
    public String getId() {
        return id;
    }
}
