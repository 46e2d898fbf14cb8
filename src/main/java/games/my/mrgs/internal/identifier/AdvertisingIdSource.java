/*
 * Defines the contract shared by the advertising and vendor id managers and their platform
 * sources: a cached id and limit-tracking flag, an availability check, and a blocking fetchInfo
 * that returns an Info snapshot or throws.
 */
package games.my.mrgs.internal.identifier;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface AdvertisingIdSource {

    interface Info {
        boolean isLimitAdTrackingEnabled();

        @Nullable
        String getId();
    }

    /**
     * OpenUdidManager rejects any id equal to one of these listed values, both when restoring from
     * storage and after fetching from a source.
     */
    List INVALID_IDS = Arrays.asList("00000000-0000-0000-0000-000000000000", "0000-0000");

    boolean isLimitAdTrackingEnabled();


    boolean isAvailable(@NonNull Context context);


    @Nullable
    String getId();


    @Nullable
    AdvertisingIdSource.Info fetchInfo(@NonNull final Context context)
            throws Settings.SettingNotFoundException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException, InterruptedException, ExecutionException, TimeoutException;

}
