package session;

import games.my.mrgs.internal.TransferDispatcher;
import games.my.mrgs.internal.api.ServiceApi;

import java.util.ArrayList;
import java.util.List;

import metrics.MetricEvent;

/**
 * Collects the session's metric events and hands them to the REST API on each worker pass.
 */
public final class EventTracker {
    private static final EventTracker instance = new EventTracker();

    private final List<MetricEvent> pending = new ArrayList<>();

    public static EventTracker getInstance() {
        return instance;
    }

    public void add(MetricEvent event) {
        synchronized (pending) {
            pending.add(event);
        }
    }

    /**
     * A new active period sends what was collected before it.
     */
    public void start() {
        flush();
    }

    public void flush() {
        ServiceApi api = TransferDispatcher.getApiService();
        List<MetricEvent> events;
        synchronized (pending) {
            if (api == null || pending.isEmpty()) {
                return;
            }
            events = new ArrayList<>(pending);
            pending.clear();
        }
        api.sendMetrics(events);
    }
}
