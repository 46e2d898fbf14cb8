package games.my.mrgs.internal.identifier;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import advertisingid.GaidIdentifierSource;
import advertisingid.HaidIdentifierSource;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import util.ThreadUtils;

/**
 * Provides selection of advertising ID (GAID or HAID) according to the current platform ({@link games.my.mrgs.MRGSPlatform}).
 *
 * @see GaidIdentifierSource
 * @see HaidIdentifierSource
 */
public final class AdvertisingIdManager implements AdvertisingIdSource {

    private static final String TAG = "a";

    private static volatile AdvertisingIdManager instance;

    @Nullable
    private AdvertisingIdSource source;

    /**
     * @return default implementation of advertising ID source.
     */
    private static AdvertisingIdSource selectSource(MRGSPlatform platform) {
        // Huawei gets HAID and Facebook Cloud gets a source that never yields an ID. Every other
        // platform falls back to GAID, including one not listed here.
        if (platform == MRGSPlatform.HUAWEI) {
            return HaidIdentifierSource.getInstance();
        } else if (platform == MRGSPlatform.FACEBOOK_CLOUD) {
            return new EmptyAdvertisingIdSource();
        } else {
            return GaidIdentifierSource.getInstance();
        }
    }

    /**
     * @return singleton instance of advertising ID manager,
     * you should call {@link #init(MRGSPlatform, boolean)} with appropriate
     * platform parameter to return correct source.
     */
    public static AdvertisingIdSource getInstance() {
        // Created lazily on first use. The second null check inside the lock keeps two concurrent
        // first callers from creating two managers.
        if (instance == null) {
            synchronized (AdvertisingIdManager.class) {
                if (instance == null) {
                    instance = new AdvertisingIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initializes advertising id synchronously and updates value in background.
     *
     * @param platform    current platform used in application.
     * @param disableGaid flag that should disable GAID source.
     */
    public static void init(MRGSPlatform platform, boolean disableGaid) {
        MRGSLog.function();
        AdvertisingIdManager instance = (AdvertisingIdManager) getInstance();
        // disableGaid wins over the platform choice. Each init replaces the source, so a later
        // call changes what every getter delegates to.
        instance.source = disableGaid ? new EmptyAdvertisingIdSource() : selectSource(platform);
        // init returns without waiting, because the fetch runs on a background thread.
        instance.updateAsync();
    }

    /**
     * @return true when manager is initialized with source.
     */
    public static boolean isInitialized() {
        // True once init has run, even if no ID has been fetched yet.
        return ((AdvertisingIdManager) getInstance()).source != null;
    }

    AdvertisingIdManager() {
    }

    /**
     * Updates id source asynchronously.
     */
    private void updateAsync() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context appContext = MRGService.getAppContext();
                    fetchInfo(appContext);
                } catch (Throwable error) {
                    // Any failure, including missing Play Services classes, is only logged, so the
                    // background update never propagates an error.
                    MRGSLog.vp(TAG + "couldn't update, cause: " + error.getMessage());
                }
            }
        });
    }

    @Override
    public Info fetchInfo(final Context context)
            throws Settings.SettingNotFoundException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException, InterruptedException, ExecutionException, TimeoutException {
        // Requires init to have set a source, because this delegates without the null check the
        // getters below have.
        return source.fetchInfo(context);
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        // Before init the getters report tracking not limited, source unavailable and a null ID.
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
