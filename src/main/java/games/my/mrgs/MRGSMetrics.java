package games.my.mrgs;

import metrics.MetricEvent;
import session.EventTracker;

/**
 * Counts SDK metrics; they are sent with the session's next worker pass.
 */
public final class MRGSMetrics {

    private MRGSMetrics() {
    }

    public static void addMetric(int metricId, int value, int level, int objectId) {
        EventTracker.getInstance().add(new MetricEvent(metricId, value, level, objectId, CryptoUtils.currentTimeSeconds()));
    }
}
