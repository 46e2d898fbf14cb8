/*
 * Reads the Google Play services advertising id on request and keeps the last answer for later
 * queries. fetchInfo blocks on the Play services call, replaces the cached info and returns it.
 * The other getters only read that cache, so until a fetch succeeds they report unavailable, not
 * limited and a null id. The single shared instance holds the cache in a volatile field, so other
 * threads see it.
 */
package advertisingid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import games.my.mrgs.internal.identifier.AdvertisingIdSource;
import games.my.mrgs.internal.identifier.IdInfo;

import java.io.IOException;

/**
 * The Google advertising id (Play services).
 */
public final class GaidIdentifierSource implements AdvertisingIdSource {
    private static final GaidIdentifierSource instance = new GaidIdentifierSource();

    private volatile Info info;

    public static GaidIdentifierSource getInstance() {
        return instance;
    }

    @Override
    public Info fetchInfo(@NonNull Context context)
            throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        // Play services failures pass straight to the caller, and the cached info then keeps its
        // earlier value.
        AdvertisingIdClient.Info result = AdvertisingIdClient.getAdvertisingIdInfo(context);
        info = new IdInfo(result.getId(), result.isLimitAdTrackingEnabled());
        return info;
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return info != null && info.isLimitAdTrackingEnabled();
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        return info != null;
    }

    @Override
    public String getId() {
        return info != null ? info.getId() : null;
    }
}
