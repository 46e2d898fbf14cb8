/*
 * Builds an analytics event by chaining put calls on a map of values and renders them as JSON; the
 * endpoint is kept beside the values and is not part of that JSON.
 */
package games.my.mrgs.tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A predefined analytics event: the endpoint it is sent to and its values.
 */
public class MRGSTrackerEvent {
    final String endpoint;
    private final Map<String, Object> params = new HashMap<>();

    public MRGSTrackerEvent(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Returns this so calls chain; putting a key again replaces its earlier value.
     */
    public MRGSTrackerEvent put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Builds a new JSONObject from the map on every call, so puts made later show up in later
     * calls.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject(params);
    }

    @Override
    public String toString() {
        return "MRGSTrackerEvent{endpoint='" + endpoint + "', params=" + params + "}";
    }
}
