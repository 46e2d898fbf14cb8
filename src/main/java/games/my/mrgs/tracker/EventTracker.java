package games.my.mrgs.tracker;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.CryptoUtils;
import games.my.mrgs.internal.Events;
import games.my.mrgs.internal.TransferDispatcher;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import common.Preconditions;
import util.ThreadUtils;

/**
 * Buffers events per endpoint and sends each endpoint's bucket when it reaches 20 events or the
 * flush interval has passed.
 */
public final class EventTracker {
    /**
     * 60, compared directly with CryptoUtils.currentTimeSeconds() values. Because lastFlushTime starts
     * at 0, the time check passes as soon as that clock reads at least 60.
     */
    private static final int flushIntervalSeconds = (int) TimeUnit.MINUTES.toSeconds(1);
    /**
     * Upper bound on TrackerUtils.utf8Size of one event. Larger events are logged and dropped,
     * never queued.
     */
    private static final int MAX_EVENT_SIZE = 131070;
    private static final int MAX_BATCH_SIZE = 131070;
    private static final int MAX_EVENTS_PER_BATCH = 20;
    private static final String PROFILE_ENDPOINT = "event/custom/profile/";
    private static volatile EventTracker instance;

    private final Map pendingEvents = new HashMap();
    private final Map endpoints = new HashMap();
    private final Map defaultParams = new HashMap();

    private final AtomicBoolean sending = new AtomicBoolean(false);
    private long lastFlushTime = 0L;

    EventTracker() {
        // Names listed here always win over the custom-endpoint rule in resolveEndpoint. Several
        // diagnostic names share event/stat/.
        endpoints.put("mrgs_chat_message", "event/chat/add/");
        endpoints.put("mrgs_agreement_accepted", "event/agreementAcceptance/");
        endpoints.put("mrgs_iron_source_error", "event/ironsourceError/");
        endpoints.put("mrgs_recsys_event", "event/recsys/ingame/");
        endpoints.put("mrgs_ad_revenue_event", "event/adRevenue/");
        endpoints.put("mrgs_ad_loaded_revenue_event", "event/loadedAdRevenue/");

        endpoints.put("advertising_tracking_error", "event/stat/");
        endpoints.put("mrgs_sdk_self_diagnostic", "event/stat/");
        endpoints.put("mrgs_dma_start", "event/stat/");
        endpoints.put("notificationTrackingError", "event/stat/");
    }

    private boolean isEventSizeValid(JSONObject event) {
        try {
            if (TrackerUtils.utf8Size(event) > MAX_EVENT_SIZE) {
                MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, case event size over 128kb");
                MRGSLog.vp("MRGSTracker trackEvent, didn't send event: " + event);
                return false;
            }
            return true;
        } catch (Throwable e) {
            MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, cause: " + e);
            return false;
        }
    }

    private synchronized void maybeFlush(List bucket) {
        // Parsed as (bucket non-null and full) or interval elapsed. flushIfDue passes null, so
        // only the time check applies. For example, the 20th event in one bucket flushes
        // everything, as does any call 60 or more after the last flush.
        if (bucket != null && bucket.size() >= MAX_EVENTS_PER_BATCH || CryptoUtils.currentTimeSeconds() >= lastFlushTime + flushIntervalSeconds) {
            flush();
        }
    }

    /**
     * Returns null only for mrgs_custom_endpoint without a String mrgs_endpoint param. Callers
     * treat an empty or null result as "skip". Unmapped names go to event/custom/.
     */
    private String resolveEndpoint(String eventName,
                                   Map params) {
        if (endpoints.containsKey(eventName)) {
            return (String) endpoints.get(eventName);
        }
        if (eventName.equals("mrgs_custom_endpoint") && params != null) {
            Object customEndpoint = params.get("mrgs_endpoint");
            if (customEndpoint instanceof String) {
                return (String) customEndpoint;
            }
            return null;
        }
        return "event/custom/";
    }

    public static EventTracker getInstance() {
        // Double-checked locking: the field is volatile, and the local copy means the fast path
        // reads it once.
        EventTracker localInstance = instance;
        if (localInstance == null) {
            synchronized (EventTracker.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new EventTracker();
                }
            }
        }
        return localInstance;
    }

    /**
     * Events over MAX_EVENT_SIZE are silently discarded. Endpoints are normalized first so
     * differently written paths share one bucket.
     */
    private void enqueue(String endpoint,
                         JSONObject event) {
        if (isEventSizeValid(event)) {
            synchronized (pendingEvents) {
                endpoint = TrackerUtils.normalizePath(endpoint);
                List bucket = (List) pendingEvents.get(endpoint);
                if (bucket == null) {
                    bucket = new ArrayList();
                    pendingEvents.put(endpoint, bucket);
                }
                bucket.add(event);
                maybeFlush(bucket);
            }
            return;
        } else {
            return;
        }
    }

    private void sendBatch(String endpoint,
                           List events) {
        // Splits one bucket into parts of at most MAX_BATCH_SIZE and sends each part as a separate
        // request to the same endpoint.
        Iterator iterator = TrackerUtils.splitByLimit((List) events, MAX_BATCH_SIZE).iterator();
        while (iterator.hasNext()) {
            List bucket = (List) iterator.next();
            TransferDispatcher.getApiService().sendCustomLogs(endpoint, bucket);
        }
    }

    public void flush() {
        MRGSLog.function();
        // Returns without waiting if not initialized or another flush is running. Queued events
        // stay for a later flush, and lastFlushTime is not updated, so the time check keeps
        // firing.
        if (!MRGService.getInstance().isInitialized() || !this.sending.compareAndSet(false, true)) {
            return;
        }
        synchronized (pendingEvents) {
            long now = CryptoUtils.currentTimeSeconds();
            lastFlushTime = now;
            // Buckets are cleared, not removed. This is true only until the first event for any
            // endpoint has been queued.
            if (pendingEvents.values().isEmpty()) {
                sending.set(false);
                return;
            }
            Iterator iterator = pendingEvents.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                List bucket = (List) entry.getValue();
                if (!bucket.isEmpty()) {
                    sendBatch((String) entry.getKey(), bucket);
                    // Cleared right after handing off, so events are never resent by a later
                    // flush.
                    bucket.clear();
                }
            }
        }
        sending.set(false);
    }

    public void flushIfDue() {
        // pendingEvents before this, in the order that enqueue takes them.
        synchronized (pendingEvents) {
            maybeFlush(null);
        }
        return;
    }

    /**
     * Replaces all earlier defaults rather than merging with them.
     */
    public void setDefaultParams(Map params) {
        MRGSLog.function();
        MRGSLog.d("Setup default event parameters: " + params);
        synchronized (this.defaultParams) {
            this.defaultParams.clear();
            this.defaultParams.putAll(params);
        }
        return;
    }

    /**
     * Public entry point, so it repeats the argument checks. The endpoint is resolved without
     * params, so mrgs_endpoint cannot redirect ad revenue.
     */
    public void sendAdRevenue(String eventName,
                              String monetizationNetwork,
                              String mediationNetwork,
                              String currencyCode,
                              double revenue,
                              Map params) {
        String endpoint = this.resolveEndpoint(eventName, null);
        if (MRGSStringUtils.isEmpty(endpoint)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause no endpoint. Skipping.");
            return;
        }
        if (MRGSStringUtils.isEmpty(monetizationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }
        if (MRGSStringUtils.isEmpty(mediationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }
        if (MRGSStringUtils.isEmpty(currencyCode)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("monetizationNetwork", monetizationNetwork);
            event.put("mediationNetwork", mediationNetwork);
            event.put("eventRevenueCurrency", currencyCode);
            event.put("eventRevenue", revenue);
            if (params != null && !params.isEmpty()) {
                // Copy so that removing the known keys leaves the caller's map untouched.
                Map customParams = new HashMap(params);
                // putOpt skips null values, so absent keys add no field.
                event.putOpt("auctionId", customParams.remove("auction_id"));
                event.putOpt("adUnit", customParams.remove("ad_unit"));
                event.putOpt("adType", customParams.remove("ad_type"));
                event.putOpt("adUnitName", customParams.remove("ad_unit_name"));
                if (!customParams.isEmpty()) {
                    // Leftover params are sent as a JSON string, not as a nested object.
                    event.put("customParams", new JSONObject(customParams).toString());
                }
            }
            EventEnricher.enrich(event, (enriched) -> {
                enqueue(endpoint, enriched);
            });
            return;
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker trackAdRevenue failed failed, cause: " + e);
            return;
        }
    }

    public void trackAdRevenue(String monetizationNetwork,
                               String mediationNetwork,
                               String currencyCode,
                               double revenue,
                               Map params) {
        // Validation runs on the caller's thread. Only valid calls reach the background task.
        if (MRGSStringUtils.isEmpty(monetizationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }
        if (MRGSStringUtils.isEmpty(mediationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }
        if (MRGSStringUtils.isEmpty(currencyCode)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }
        ThreadUtils.execute(() -> {
            Events.logEvent(monetizationNetwork, mediationNetwork, currencyCode, revenue, params);
            sendAdRevenue("mrgs_ad_revenue_event", monetizationNetwork, mediationNetwork, currencyCode, revenue, params);
        });
    }

    public void trackEvent(MRGSTrackerEvent trackerEvent) {
        MRGSLog.vp("MRGSTracker trackEvent: " + trackerEvent);
        if (trackerEvent == null) {
            MRGSLog.d("MRGSTracker trackEvent, failed: event cannot be null");
            return;
        }
        if (MRGSStringUtils.isEmpty(trackerEvent.endpoint)) {
            MRGSLog.d("MRGSTracker trackEvent, failed: event's endpoint cannot be null or empty");
            return;
        }
        // The endpoint is checked synchronously. toJson and enrichment run in the background.
        ThreadUtils.execute(() -> {
            try {
                String endpoint = trackerEvent.endpoint;
                JSONObject json = trackerEvent.toJson();
                EventEnricher.enrich(json, (enriched) -> {
                    enqueue(endpoint, enriched);
                });
                return;
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker trackEvent(MRGSTrackerEvent) failed, cause: " + e);
                return;
            }
        });
    }

    public void trackCustomEvent(String eventName,
                                 Map params) {
        MRGSLog.d("MRGSTracker trackEvent: " + eventName + ", with params: " + params);
        Map eventParams = null;
        String endpoint;
        if (params != null) {
            // Copied on the caller's thread, so later changes to the caller's map don't affect
            // this event.
            eventParams = new HashMap(params);
            endpoint = resolveEndpoint(eventName, eventParams);
        } else {
            endpoint = resolveEndpoint(eventName, null);
        }
        if (MRGSStringUtils.isEmpty(endpoint)) {
            MRGSLog.d("Received custom endpoint event with no endpoint. Skipping.");
            return;
        }
        Map finalParams = eventParams;
        ThreadUtils.execute(() -> {
            Map localParams = new HashMap();
            // eventName is only added for the default custom endpoint, compared before
            // normalization.
            if (endpoint.equals("event/custom/")) {
                localParams.put("eventName", eventName);
            }
            // Later putAll calls win: caller params override defaults, and both can override
            // eventName. Any mrgs_endpoint key is also sent as a field.
            synchronized (defaultParams) {
                if (!defaultParams.isEmpty()) {
                    localParams.putAll(defaultParams);
                }
            }
            if (finalParams != null && !finalParams.isEmpty()) {
                localParams.putAll(finalParams);
            }
            JSONObject json = new JSONObject(localParams);
            EventEnricher.enrich(json, (enriched) -> {
                enqueue(endpoint, enriched);
            });
        });
    }

    public void trackProfile(TrackerProfile profile) {
        MRGSLog.d("MRGSTracker trackProfile: " + profile);
        Preconditions.checkNotNull(profile, "profile cannot be null");
        int updateTime = CryptoUtils.currentTimeSeconds();
        String userId = MRGSUsers.getInstance().getCurrentUserId();
        if (MRGSStringUtils.isEmpty(userId)) {
            MRGSLog.d("MRGSTracker trackProfile, failed: user id wasn't set with MRGSUsers");
            return;
        }
        ThreadUtils.execute(() -> {
            try {
                enqueue(PROFILE_ENDPOINT, profile.toJson(userId, updateTime));
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker trackProfile(TrackerProfile) failed, cause: " + e);
            }
        });
    }

    /**
     * Requires a current user id. Profile JSON is queued without enrichment, so it carries only
     * its own fields.
     */
    public void trackUserProfile(MRGSTrackerUserProfile userProfile) {
        MRGSLog.d("MRGSTracker trackUserProfile: " + userProfile);
        if (userProfile == null) {
            MRGSLog.d("MRGSTracker trackUserProfile, failed: profile cannot be null");
            return;
        }
        String userId = MRGSUsers.getInstance().getCurrentUserId();
        if (MRGSStringUtils.isEmpty(userId)) {
            MRGSLog.d("MRGSTracker trackUserProfile, failed: user id wasn't set with MRGSUsers");
            return;
        }
        // Mutates the caller's profile object before the background task reads it.
        userProfile.setUserId(userId);
        userProfile.setUpdateTime(CryptoUtils.currentTimeSeconds());
        ThreadUtils.execute(() -> {
            try {
                enqueue(PROFILE_ENDPOINT, userProfile.toJson());
                return;
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker trackUserProfile(MRGSTrackerUserProfile) failed, cause: " + e);
                return;
            }
        });
    }
}
