/*
 * Static helpers for the tracker package. Some read typed values from loose maps and write entries
 * only when key and value are non-null. Others turn JSON strings into map entries, normalize paths
 * to have leading and trailing slashes, and split JSON events into packs under a byte limit
 * measured in UTF-8. The private methods parse JSON parameter strings into maps and pass them on
 * to the public `MRGSTracker` calls.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private and marked library-only; all members are static and no instance is ever created
 * here.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
final class TrackerUtils {

    @NonNull
    public static String normalizePath(@NonNull String path) {
        // An empty path is returned unchanged and does not become "/".
        if (MRGSStringUtils.isEmpty(path)) {
            return path;
        }

        String normalized = path;
        // For example, "api" becomes "/api/", while "/api/" is returned unchanged.
        if (!path.startsWith("/")) {
            normalized = "/" + normalized;
        }

        if (!path.endsWith("/")) {
            normalized = normalized + "/";
        }

        return normalized;
    }

    public static int utf8Size(@NonNull JSONObject obj) {
        final Charset UTF8 = Charset.forName("utf-8");
        // Counts encoded bytes, not characters: a non-ASCII character adds two or more bytes to
        // the size.
        final byte[] ev = obj.toString().getBytes(UTF8);
        return ev.length;
    }

    /**
     * @return Float if a Float value is found, otherwise null
     */
    @Nullable
    public static Float getFloat(@NonNull Map params, @NonNull String key) {
        // A missing key and a stored null both give null; a value of another type triggers the
        // caught `ClassCastException`, which also gives null.
        try {
            return (Float) params.get(key);
        } catch (ClassCastException ignored) {
        }
        return null;
    }

    /**
     * @return Integer if an Integer value is found, otherwise null
     */
    @Nullable
    public static Integer getInteger(@NonNull Map params, @NonNull String key) {
        try {
            return (Integer) params.get(key);
        } catch (ClassCastException ignored) {
        }
        return null;
    }

    /**
     * @return String if a String value is found, otherwise null
     */
    @Nullable
    public static String getString(@NonNull Map params, @NonNull String key) {
        try {
            return (String) params.get(key);
        } catch (ClassCastException ignored) {
        }
        return null;
    }

    /**
     * Adds the key and value if both are not null
     */
    public static void putIfValid(@NonNull Map params, @NonNull String key, @NonNull Object value) {
        // Keys and values are checked at runtime even though they are annotated non-null, so
        // callers can pass through unchecked JSON values.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * transform optParams to Map
     */
    public static void putJsonParams(@NonNull Map trgParams, @Nullable String optParams) {
        // Null or empty text adds nothing; invalid JSON is logged and also adds nothing.
        if (MRGSStringUtils.isEmpty(optParams)) {
            return;
        }

        JSONObject jsonParams = null;

        try {
            jsonParams = new JSONObject(optParams);
        } catch (JSONException e) {
            // Only for optParams
            MRGSLog.error("MRGSTracker optParams, failed: " + e);
        }

        // Reached with null only after a parse failure.
        if (null == jsonParams) {
            return;
        }

        Iterator<String> keyIter = jsonParams.keys();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            Object value = null;

            try {
                // A JSON null comes back as the `JSONObject.NULL` sentinel, which is not null, so
                // it is stored; keys already present in the target map are overwritten.
                value = jsonParams.get(key);
                putIfValid(trgParams, key, value);
            } catch (JSONException e) {
                // Only for optParams
                MRGSLog.error("MRGSTracker optParams, skip key: " + key + " cause: " + e);
            }
        }
    }

    /**
     * Each entry goes through `putIfValid`, so null keys and null values are skipped; a key that
     * is not a `String` throws on the cast.
     */
    public static void putAllValid(@NonNull Map trgParams, @Nullable Map optParams) {
        if (optParams == null || optParams.isEmpty()) {
            return;
        }

        final Set<Map.Entry> set = optParams.entrySet();
        for (Map.Entry entry : set) {
            putIfValid(trgParams, (String)entry.getKey(), entry.getValue());
        }
    }

    /**
     * Each pack grows until its byte sizes plus one byte per event already in it would pass the
     * limit. With a limit of 100 and sizes 40, 40 and 30, the checks are 40, 1+40+40=81 and
     * 2+80+30=112, so the third event starts a second pack.
     */
    public static List<List<JSONObject>> splitByLimit(@NonNull List<JSONObject> events, final int packageSizeLimit) {
        List<List<JSONObject>> divided = new ArrayList<>();

        List<JSONObject> pack = new ArrayList<>();
        // The first pack is created before the loop, so an empty input gives one empty pack, and a
        // first event larger than the limit leaves that pack empty.
        divided.add(pack);

        int packSize = 0;
        for (JSONObject event : events) {
            try {
                int size = utf8Size(event);
                if (pack.size() + packSize + size > packageSizeLimit) {
                    pack = new ArrayList<>();
                    divided.add(pack);
                    packSize = 0;
                }
                packSize += size;
                pack.add(event);
            } catch (Throwable e) {
                // An event that throws while being measured is logged and left out of every pack.
                MRGSLog.vp("MRGSTracker sendSafety, separate event by limit exception: " + e);
            }
        }

        return divided;
    }

    /**
     * Parses the string into a map before setting the defaults; invalid JSON is logged and no
     * defaults change.
     */
    private static void setDefaultEventParameters(@NonNull String parameters) {
        try {
            Map params = MRGSJson.toHashMap(new JSONObject(parameters));
            MRGSTracker.setDefaultEventParameters(params);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker#setDefaultEventParameters failed, cause: " + e);
        }
    }

    private static void trackAdRevenue(@NonNull final String adNetwork,
                                       @NonNull final String adUnit,
                                       @NonNull final String currency,
                                       final double adRevenue,
                                       @Nullable final String params) {
        // Null or empty params call the overload without extras, so no parsing is attempted.
        if (MRGSStringUtils.isEmpty(params)) {
            MRGSTracker.trackAdRevenue(adNetwork, adUnit, adRevenue, currency);
            return;
        }

        // This catches any throwable, whether it comes from parsing or from the tracker call, and
        // logs it.
        try {
            final Map extras = MRGSJson.toHashMap(new JSONObject(params));
            MRGSTracker.trackAdRevenue(adNetwork, adUnit, adRevenue, currency, extras);
        } catch (Throwable e) {
            MRGSLog.error("MRGSTracker#trackAdRevenue failed, cause: " + e);
        }
    }

    private static void trackEvent(@NonNull final String eventName,
                                   @Nullable final String params) {
        if (MRGSStringUtils.isEmpty(params)) {
            MRGSTracker.trackEvent(eventName, null);
            return;
        }

        // Only `JSONException` is caught here, so other exceptions from the tracker call reach the
        // caller.
        try {
            final Map extras = MRGSJson.toHashMap(new JSONObject(params));
            MRGSTracker.trackEvent(eventName, extras);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker#trackEvent failed, cause: " + e);
        }
    }
}
