/*
 * Holds one measured value with its metric id, level, object id and time, and turns them into a
 * JSON object whose keys match the field names.
 */
package metrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One metric value with the time it was taken.
 */
public final class MetricEvent {
    private final int metricId;
    private final int value;
    private final int level;
    private final int objectId;
    private final long time;

    public MetricEvent(int metricId, int value, int level, int objectId, long time) {
        this.metricId = metricId;
        this.value = value;
        this.level = level;
        this.objectId = objectId;
        this.time = time;
    }

    /**
     * Builds a new object on every call; time stays a long, and the other four fields are ints.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("metricId", metricId)
                .put("value", value)
                .put("level", level)
                .put("objectId", objectId)
                .put("time", time);
    }
}
