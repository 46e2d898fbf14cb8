/*
 * Contract for sending custom logs, purchases, subscriptions, device configuration and metric
 * batches to the service. Each method takes the data and user or device identifiers it needs and
 * returns nothing, so no result reaches the caller.
 */
package games.my.mrgs.internal.api;

import java.util.List;

import games.my.mrgs.internal.payautotracker.InAppHistoryPurchase;
import common.CustomPurchaseData;
import metrics.MetricEvent;

import org.json.JSONObject;

public interface ServiceApi {

    void sendCustomLogs(String logType, List<JSONObject> events);
    void sendPurchase(InAppHistoryPurchase purchase, String userId, String deviceId, String country, String idfa, String idfv, String appsflyerId);
    void sendSubscription(CustomPurchaseData data, String userId, String deviceId, String country, String idfa, String idfv, String appsflyerId);
    void configure(boolean mobTracking);
    void sendMetrics(List<MetricEvent> events);
}
