/*
 * Reads the GDPR hash saved under gdpr_hash_key in the mrgsgdpr preferences, returning an empty
 * Optional when the key is absent.
 */
package games.my.mrgs.internal;

import games.my.mrgs.utils.MRGSSharedPreferences;
import games.my.mrgs.utils.optional.Optional;

public abstract class GdprStorage {

    public static Optional<String> getGdprHash() {
        MRGSSharedPreferences preferences = (MRGSSharedPreferences) MRGSSharedPreferences.newInstance("mrgsgdpr");
        return Optional.ofNullable(preferences.getString("gdpr_hash_key", null));
    }

}
