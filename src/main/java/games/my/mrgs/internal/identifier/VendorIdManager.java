/*
 * Holds the process-wide vendor id source and delegates id queries to it. init picks the source
 * from the platform, with ANDROID and HUAWEI getting their own sources and any other platform or
 * the disable flag getting an empty source, then runs a background fetchInfo whose failures are
 * only logged. Before init the source is null, so getId returns null, both flags return false, and
 * isInitialized reports false, which makes OpenUdidManager skip id resolution.
 */
package games.my.mrgs.internal.identifier;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import util.ThreadUtils;
import vendorid.AndroidVendorIdSource;
import vendorid.HuaweiVendorIdSource;

public class VendorIdManager implements AdvertisingIdSource {

    private static final String TAG = "f";

    /**
     * Lazily created with double-checked locking; volatile so other threads see the fully
     * constructed instance.
     */
    private static volatile VendorIdManager instance;
    @Nullable
    private AdvertisingIdSource source;

    /**
     * @return default implementation of vendor ID source.
     */
    private static AdvertisingIdSource selectSource(MRGSPlatform platform) {
        // Only two platforms have vendor id sources; any other value, including null, gets a new
        // empty source.
        if (platform == MRGSPlatform.ANDROID) {
            return AndroidVendorIdSource.getInstance();
        }
        if (platform == MRGSPlatform.HUAWEI) {
            return HuaweiVendorIdSource.getInstance();
        }
        return new EmptyAdvertisingIdSource();
    }

    /**
     * @return singleton instance of vendor ID manager,
     * you should call {@link #init(MRGSPlatform, boolean)} with appropriate
     * platform parameter to return correct source.
     */
    public static AdvertisingIdSource getInstance() {
        if (instance == null) {
            synchronized (VendorIdManager.class) {
                if (instance == null) {
                    instance = new VendorIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initializes vendor id synchronously and updates value in background.
     *
     * @param platform    current platform used in application.
     * @param disableGaid flag that should disable vendor id source.
     */
    public static void init(MRGSPlatform platform, boolean disableGaid) {
        MRGSLog.function();
        VendorIdManager instance = (VendorIdManager) getInstance();
        // Calling init again replaces the source, and the disableGaid flag overrides the platform
        // choice.
        instance.source = disableGaid ? new EmptyAdvertisingIdSource() : selectSource(platform);
        instance.updateAsync();
    }

    /**
     * @return true when manager is initialized with source.
     */
    public static boolean isInitialized() {
        return ((VendorIdManager) getInstance()).source != null;
    }

    VendorIdManager() {
    }

    /**
     * Updates id source asynchronously.
     */
    private void updateAsync() {
        // The returned Info is discarded; the call is made only for its effect on the chosen
        // source, and any failure, including a missing dependency, is logged at verbose level.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context appContext = MRGService.getAppContext();
                    fetchInfo(appContext);
                } catch (Throwable error) {
                    MRGSLog.vp(TAG + "couldn't update, cause: " + error.getMessage());
                }
            }
        });
    }

    @Override
    public Info fetchInfo(final Context context)
            throws Settings.SettingNotFoundException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException, InterruptedException, ExecutionException, TimeoutException {
        return source.fetchInfo(context);
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        // These null checks make the manager report no tracking limit, no availability and no id
        // before init has set a source.
        return source != null && source.isLimitAdTrackingEnabled();
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        return source != null && source.isAvailable(context);
    }

    @Nullable
    @Override
    public String getId() {
        return source != null ? source.getId() : null;
    }

}
