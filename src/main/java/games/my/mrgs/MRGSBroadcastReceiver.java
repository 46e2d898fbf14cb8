/*
 * Keeps install-referral parameters in the private "MRGSReferral" preferences until
 * removeReferralParams clears them all; retrieveReferralParams returns every stored entry as a
 * string. Entries from several broadcasts and vendor calls build up, and a later value replaces an
 * earlier one of the same name.
 */
package games.my.mrgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the install referral (the "referrer" query of an install broadcast, or the source named by
 * the vendor app) until a Tracking request has reported it.
 */
public class MRGSBroadcastReceiver extends BroadcastReceiver {
    private static final String PREFS = "MRGSReferral";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer == null || referrer.isEmpty()) {
            return;
        }
        // The leading "?" makes Uri read the referrer as a query string, so
        // "utm_source=a&utm_medium=b" yields utm_source=a and utm_medium=b.
        Uri uri = Uri.parse("?" + referrer);
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String name : uri.getQueryParameterNames()) {
            editor.putString(name, uri.getQueryParameter(name));
        }
        editor.apply();
    }

    public static void onVendorReceive(Context context, String source) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("utm_source", source).apply();
    }

    public static Map<String, String> retrieveReferralParams() {
        Map<String, String> params = new HashMap<>();
        // Reads through MRGService's app context rather than a passed one, so it depends on that
        // context having been set.
        for (Map.Entry<String, ?> entry : MRGService.getAppContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }

    public static void removeReferralParams() {
        MRGService.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
