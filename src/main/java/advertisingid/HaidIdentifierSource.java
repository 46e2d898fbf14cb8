/*
 * Reads the Huawei advertising id through reflection, so the HMS ads identifier library is needed
 * only at run time, and keeps the last answer. fetchInfo checks that the client class exists and
 * calls its static getAdvertisingIdInfo with the context. It then reads getId and
 * isLimitAdTrackingEnabled from the result by name and caches them. A missing class or a null
 * result becomes an IOException. Availability depends only on the class being present, while the
 * id and the limit flag come from the cache.
 */
package advertisingid;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ReflectionUtils;
import games.my.mrgs.internal.identifier.AdvertisingIdSource;
import games.my.mrgs.internal.identifier.IdInfo;

import java.io.IOException;

/**
 * The Huawei advertising id, read through the HMS ads identifier library when the app carries it.
 */
public final class HaidIdentifierSource implements AdvertisingIdSource {
    private static final String CLIENT = "com.huawei.hms.ads.identifier.AdvertisingIdClient";
    private static final HaidIdentifierSource instance = new HaidIdentifierSource();

    private volatile Info info;

    public static HaidIdentifierSource getInstance() {
        return instance;
    }

    @Override
    public Info fetchInfo(@NonNull Context context) throws IOException {
        if (!ReflectionUtils.isClassExists(CLIENT)) {
            throw new IOException("HMS ads identifier library is not in the app");
        }
        Object result = ReflectionUtils.invokeStaticMethodWithArgs(CLIENT, "getAdvertisingIdInfo",
                new Class<?>[]{Context.class}, context);
        if (result == null) {
            throw new IOException("HMS returned no advertising id");
        }
        info = new IdInfo((String) ReflectionUtils.invokeMethod(result, "getId"),
                Boolean.TRUE.equals(ReflectionUtils.invokeMethod(result, "isLimitAdTrackingEnabled")));
        return info;
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return info != null && info.isLimitAdTrackingEnabled();
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        return ReflectionUtils.isClassExists(CLIENT);
    }

    @Override
    public String getId() {
        return info != null ? info.getId() : null;
    }
}
