/*
 * Reads the GDPR hash key saved in the "mrgsgdpr" preferences and returns it as an Optional, which
 * is empty when no key has been stored.
 */
package games.my.mrgs.internal;

import games.my.mrgs.utils.MRGSSharedPreferences;
import games.my.mrgs.utils.optional.Optional;

public abstract class GdprHashStore {
    private static final String PREFS_NAME = "mrgsgdpr";

    private static final String GDPR_HASH_KEY_NAME = "gdpr_hash_key";

    public static Optional getGdprHashKey() {
        final MRGSSharedPreferences preferences = (MRGSSharedPreferences) MRGSSharedPreferences.newInstance(PREFS_NAME);
        return Optional.ofNullable(preferences.getString(GDPR_HASH_KEY_NAME, null));
    }
}
