package games.my.mrgs.tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of the player's profile for analytics.
 */
public final class TrackerProfile {
    private final Map<String, Object> values = new HashMap<>();

    public TrackerProfile put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "TrackerProfile" + values;
    }
}
