/*
 * toJson and fromJson convert between a Request and a JSON object over the url, retry flag,
 * ordered headers, body with its content type, and SDK params. retryConfiguration is not written,
 * so a request read back has none. Its method follows again from whether a body was stored.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSPair;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request helpers: timeouts, the saved JSON form of a request, and its SDK params.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    /**
     * Example: 30 SECONDS gives 30000. toMillis saturates at Long.MAX_VALUE instead of
     * overflowing, so huge values still reach the range check.
     */
    public static int timeoutMillis(String name, long timeout, TimeUnit unit) {
        if (timeout < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        long millis = unit.toMillis(timeout);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        return (int) millis;
    }

    /**
     * The request's SDK params under "params" (an empty map for a request built without them).
     */
    public static MRGSMap getParams(Request request) {
        MRGSMap result = new MRGSMap();
        // A request without params gets an empty map here, never null.
        result.put("params", request.getParams() != null ? request.getParams() : new MRGSMap());
        result.put("url", request.getUrl().toString());
        return result;
    }

    public static JSONObject toJson(Request request) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", request.getUrl().toString());
        json.put("retry", request.isRetryable());
        JSONArray headers = new JSONArray();
        for (MRGSPair<String, String> header : request.getHeaders()) {
            // Each header is stored as a two-element array, keeping order and duplicate names that
            // an object keyed by name would lose.
            headers.put(new JSONArray().put(header.first).put(header.second));
        }
        json.put("headers", headers);
        if (request.getBody() != null) {
            // contentType is written only together with body, and fromJson reads it only when body
            // is present.
            json.put("contentType", request.getBody().getContentType().toString());
            json.put("body", request.getBody().getContent());
        }
        if (request.getParams() != null) {
            json.put("params", MRGSJson.toJSON(request.getParams()));
        }
        return json;
    }

    public static Request fromJson(JSONObject json) throws JSONException {
        Request.RequestBuilder builder = new Request.RequestBuilder()
                .url(json.getString("url"))
                .retry(json.optBoolean("retry"));
        JSONArray headers = json.optJSONArray("headers");
        for (int i = 0; headers != null && i < headers.length(); i++) {
            // A malformed header entry throws JSONException, and the whole request fails to load.
            builder.addHeader(headers.getJSONArray(i).getString(0), headers.getJSONArray(i).getString(1));
        }
        if (json.has("body")) {
            // parse returns the shared APPLICATION_JSON constant when the stored text matches it.
            builder.body(Request.RequestBody.create(MediaType.parse(json.getString("contentType")), json.getString("body")));
        }
        if (json.has("params")) {
            builder.params(MRGSJson.toMap(json.getJSONObject("params")));
        }
        return builder.build();
    }
}
