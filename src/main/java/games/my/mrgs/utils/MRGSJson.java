package games.my.mrgs.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRGSJson
{

    /**
     * Converts MRGSMap and MRGSList recursively. Any other value, including null, is returned
     * unchanged. Keys become their toString().
     */
    private static Object _createJSON(Object obj) throws JSONException {

        if (obj instanceof MRGSMap) {
            JSONObject jsonObject = new JSONObject();
            MRGSMap dictObj = (MRGSMap) obj;
            for (Object key : dictObj.keySet()) {
                Object value = _createJSON(dictObj.get(key));
                jsonObject.put(key.toString(), value);
            }
            return jsonObject;
        }

        if (obj instanceof MRGSList) {
            JSONArray jsonArray = new JSONArray();
            MRGSList array = (MRGSList) obj;
            for (Object item : array)
                jsonArray.put(_createJSON(item));
            return jsonArray;
        }

        return obj;
    }

    /**
     * Parse errors are logged and give null rather than an exception.
     */
    private static MRGSList _listWithString(String jsonString) throws IOException {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            return toList(jsonArray);
        }
        catch(JSONException e) {
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    private static MRGSMap _mapWithString(String jsonString) throws IOException {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return toMap(jsonObject);
        }
        catch(JSONException e) {
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    private static Object fromJson(Object json) throws JSONException {
        // JSONObject.NULL becomes Java null, so JSON nulls appear as null entries in maps and
        // lists.
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else {
            return json;
        }
    }

    /**
     * Throws JSONException if the key is missing or not an object.
     */
    public static MRGSMap getMap(JSONObject json, String key) throws JSONException {
        JSONObject value = json.getJSONObject(key);
        return toMap(value);
    }

    public static boolean isEmptyObject(JSONObject object) {
        // names() is null when the object has no keys.
        return object.names() == null;
    }

    @Nullable
    public static MRGSList listWithString(String jsonString) {
        try {
            return _listWithString(jsonString);
        } catch (IOException e) {
            MRGSLog.error("Error create list from json string");
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    public static MRGSMap mapWithString(String jsonString) {
        // Null or empty input returns null without logging.
        if (MRGSStringUtils.isEmpty(jsonString)) return null;
        try {
            return _mapWithString(jsonString);
        } catch (IOException e) {
            MRGSLog.error("Error create map from json string");
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    @NonNull
    public static String optString(@NonNull JSONObject object, @Nullable String name) {
        return optString(object, name, "");
    }

    public static String stringWithList(MRGSList list) {
        try {
            return _createJSON(list).toString();
        } catch (JSONException e) {
            MRGSLog.error("Error create JSON string");
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    public static String stringWithMap(MRGSMap dict) {
        try {
            return _createJSON(dict).toString();
        } catch (JSONException e) {
            MRGSLog.error("Error create JSON string");
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Only the top level is a HashMap. Nested objects and arrays become MRGSMap and MRGSList
     * through fromJson.
     */
    public static Map<String, Object> toHashMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();

        Iterator keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);
            map.put(key, fromJson(value));
        }
        return map;
    }

    /**
     * Only map values are converted recursively. Items of an Iterable are added to the array as
     * they are.
     */
    public static Object toJSON(Object obj) throws JSONException {
        if (obj instanceof Map) {
            JSONObject jsonObject = new JSONObject();
            Map<?, ?> dictObj = (Map<?, ?>) obj;
            for (Object key : dictObj.keySet()) {
                Object value = toJSON(dictObj.get(key));
                jsonObject.put(key.toString(), value);
            }
            return jsonObject;
        }

        if (obj instanceof Iterable) {
            JSONArray jsonArray = new JSONArray();
            Iterable array = (Iterable) obj;
            for (Object item : array)
                jsonArray.put(item);
            return jsonArray;
        }

        return obj;
    }

    public static MRGSList toList(JSONArray array) throws JSONException {
        MRGSList list = new MRGSList();
        for(int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    public static MRGSMap toMap(JSONObject object) throws JSONException {
        MRGSMap map = new MRGSMap();

        Iterator keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);
            map.put(key, fromJson(value));
        }
        return map;
    }

    @NonNull
    public static String optString(@NonNull JSONObject object, @Nullable String name, @NonNull String fallback) {
        // isNull covers both a missing key and JSONObject.NULL. optString would turn NULL into the
        // text "null".
        if (object.isNull(name)) {
            return fallback;
        }
        return object.optString(name, fallback);
    }

}
