/*
 * Persists the resolved id in a named shared-preferences file under openUdid, moving a value found
 * under an older key on first read.
 */
package games.my.mrgs.internal.identifier;

import android.content.SharedPreferences;

import games.my.mrgs.utils.MRGSSharedPreferences;

final class OpenUdidStorage {

    private SharedPreferences getPreferences() {
        return MRGSSharedPreferences.newInstance("open_udid_cache");
    }

    /**
     * A value found under the older key is copied to openUdid so later loads find it directly; the
     * old entry is left in place.
     */
    private String loadLegacyValue(SharedPreferences pref) {
        String value = pref.getString("", null);
        if (value != null) {
            saveOpenUdid(value);
        }
        return value;
    }

    String loadOpenUdid() {
        SharedPreferences pref = getPreferences();
        String value = pref.getString("openUdid", null);
        if (value == null) {
            value = loadLegacyValue(pref);
        }
        return value;
    }

    void saveOpenUdid(String value) {
        getPreferences().edit().putString("openUdid", value).apply();
    }

}
