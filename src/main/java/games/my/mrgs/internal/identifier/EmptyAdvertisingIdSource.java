/*
 * Returns no id from any call, for platforms without an id provider or when init is told to
 * disable the id source.
 */
package games.my.mrgs.internal.identifier;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EmptyAdvertisingIdSource implements AdvertisingIdSource {

    /**
     * The fetched snapshot reports limit tracking as true, while this source's own
     * isLimitAdTrackingEnabled returns false.
     */
    private final Info info = new Info() {
        @Override
        public boolean isLimitAdTrackingEnabled() {
            return true;
        }

        @Nullable
        @Override
        public String getId() {
            return null;
        }
    };

    @Override
    public Info fetchInfo(@NonNull Context context) {
        return info;
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        return false;
    }

    @Nullable
    @Override
    public String getId() {
        return null;
    }
}
