package games.my.mrgs.support;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

/**
 * Told of each support notification that reaches the SDK (a notification that came before the
 * listener was set is handed to it when it is set).
 */
public interface SupportNotificationListener {
    void onSupportNotificationReceived(@NonNull MRGSMap notification);
}
