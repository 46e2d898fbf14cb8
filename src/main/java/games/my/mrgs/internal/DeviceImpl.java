/*
 * Answers device questions for the SDK by reading the platform each time it is asked. The Open
 * UDID is handed to the callback by OpenUdidManager rather than returned. Reachability, country,
 * language and OS release come straight from the connectivity service, the default Locale and
 * Build.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.identifier.OpenUdidManager;
import games.my.mrgs.utils.optional.Consumer;

import java.util.Locale;

public final class DeviceImpl extends MRGSDevice {

    @Override
    public void getOpenUDID(@NonNull Consumer<String> callback) {
        OpenUdidManager.getInstance().getOpenUdidAsync(MRGService.getAppContext(), callback);
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getReachability() {
        Context context = MRGService.getAppContext();
        // A missing context or service counts as no connection, so the result is 0.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Codes: 0 means no network, 1 means cellular, and 2 means any other connected type, such
        // as Wi-Fi or Ethernet.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }

    @Override
    public String getCountry() {
        // Locale gives an empty string when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Called when the application goes to the background; the device facts are read anew each
     * time, so there is nothing cached to drop.
     */
    public void onApplicationStopped() {
    }
}
