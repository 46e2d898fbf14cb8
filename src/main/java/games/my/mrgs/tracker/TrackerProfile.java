package games.my.mrgs.tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The values of the player's profile for analytics.
 */
public final class TrackerProfile {
    private final Map<String, Object> values = new HashMap<>();

    public TrackerProfile put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /** The values, with the user id and update time under the keys that MRGSTrackerUserProfile sends. */
    JSONObject toJson(String userId, int updateTime) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            json.putOpt(e.getKey(), e.getValue());
        }
        return json.put("userId", userId).put("updateTime", updateTime);
    }

    @Override
    public String toString() {
        return "TrackerProfile" + values;
    }
}
