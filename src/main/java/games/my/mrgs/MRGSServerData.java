package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ServerDataSender;

/**
 * The {@code MRGSServerData} allows you to get config data from the server.
 * <p> You can get it by using {@link MRGSServerData}.{@link #getInstance()}.
 *
 * @see MRGService
 */
public abstract class MRGSServerData {
    /**
     * The double-checked locking in getInstance needs volatile. Without it, another thread could
     * see the reference before the object is fully constructed.
     */
    private static volatile MRGSServerData instance;

    /**
     * Returns singleton object of the {@code MRGSServerData}.
     */
    @NonNull
    public static MRGSServerData getInstance() {
        // Reads the volatile field once on the fast path, so an already-created instance is
        // returned without taking the lock.
        MRGSServerData local = instance;

        if (local == null) {
            synchronized (MRGSServerData.class) {
                // Re-reads under the lock, so that threads racing past the first check still
                // create only one instance.
                local = instance;
                if (local == null) {
                    instance = local = new ServerDataSender();
                }
            }
        }

        return local;
    }

    /**
     * Enables server data support for {@link MRGService}
     */
    public abstract void enable();

    /**
     * Loads server data
     */
    public abstract void loadData();

    /**
     * Informs about a bonus.
     *
     * @param bonusName bonus name
     */
    public abstract void bonusInformer(String bonusName);

    /**
     * Optional callback passed to MRGService.service. It receives the loaded server data and promo
     * banner maps.
     */
    public interface MRGSServerDataDelegate {
        /**
         * Called when server data was loaded.
         *
         * @param result Server data map
         */
        void loadServerDataDidFinished(MRGSMap result);

        /**
         * Called when promobanner data was loaded.
         *
         * @param result Promobanner data map
         */
        void loadPromoBannersDidFinished(MRGSMap result);
    }
}
