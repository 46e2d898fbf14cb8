/*
 * Fetches the app set id from Google Play services and caches it for getId and isAvailable.
 * fetchInfo blocks until the task completes or 10 seconds pass, so it belongs on a worker thread,
 * and Tasks.await refuses the main thread.
 */
package vendorid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Tasks;

import games.my.mrgs.internal.identifier.AdvertisingIdSource;
import games.my.mrgs.internal.identifier.IdInfo;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The app set id (Play services): the same for this developer's apps on the device.
 */
public final class AndroidVendorIdSource implements AdvertisingIdSource {
    private static final AndroidVendorIdSource instance = new AndroidVendorIdSource();

    /**
     * Volatile because the fetching thread writes it and other threads read it; it stays null
     * until a fetch succeeds.
     */
    private volatile String id;

    public static AndroidVendorIdSource getInstance() {
        return instance;
    }

    @Override
    public Info fetchInfo(@NonNull Context context) throws InterruptedException, ExecutionException, TimeoutException {
        AppSetIdInfo result = Tasks.await(AppSet.getClient(context).getAppSetIdInfo(), 10, TimeUnit.SECONDS);
        id = result.getId();
        return new IdInfo(id, false);
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        // True only after a successful fetchInfo, not merely when Play services is present.
        return id != null;
    }

    @Override
    public String getId() {
        return id;
    }
}
