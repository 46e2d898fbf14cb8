/*
 * Turns log events, purchases, subscriptions, device settings and metric events into JSON bodies
 * and queues them as requests with TransferDispatcher instead of sending them directly. Every URL
 * comes from the shared ApiUrlBuilder with the fixed projectId. Custom logs, subscriptions and
 * metrics go through prependToBuffer; purchases and configuration go through appendToBuffer. All
 * requests except configuration are built with retry(true). A JSON failure in a purchase,
 * subscription or configuration means no request is queued for that call, while in metrics it only
 * drops that event.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.internal.ApiUrlBuilder;
import games.my.mrgs.internal.TransferDispatcher;
import games.my.mrgs.internal.payautotracker.InAppHistoryPurchase;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.List;

import application.AuthStorage;
import common.CustomPurchaseData;
import metrics.MetricEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceApiImpl implements ServiceApi {
    final ApiUrlBuilder urlBuilder;
    final String projectId;

    public ServiceApiImpl(String projectId, ApiUrlBuilder urlBuilder) {
        this.projectId = projectId;
        this.urlBuilder = urlBuilder;
    }

    @Override
    public void sendCustomLogs(String logType, List<JSONObject> events) {
        JSONArray body = new JSONArray();
        for (JSONObject object : events) {
            // Null events are skipped, so a list holding only nulls counts as empty and nothing is
            // queued.
            if (object != null) {
                body.put(object);
            }
        }

        if (body.length() == 0) {
            MRGSLog.error("MRGServiceApi#customLogs, wasn't sent, because events size is 0: ");
            return;
        }

        // The logType picks the endpoint through urlBuilder.apiUrl, together with projectId.
        Request.RequestBuilder builder = new Request.RequestBuilder()
                .url(urlBuilder.apiUrl(projectId, logType))
                .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, body.toString()))
                .retry(true);

        TransferDispatcher.prependToBuffer(builder.build());
    }

    @Override
    public void sendPurchase(InAppHistoryPurchase data, String userId, String deviceId, String country, String idfa, String idfv, String appsflyerId) {
        try {
            JSONObject params = new JSONObject();
            // Unlike sendSubscription, which checks only for null, optional identifiers here are
            // filtered with MRGSStringUtils.isNotEmpty.
            if (MRGSStringUtils.isNotEmpty(appsflyerId))
                params.put("appsflyerId", appsflyerId);

            JSONArray productParams = new JSONArray();
            // Each SKU of the purchase becomes its own entry with a "sku" key, so a purchase of
            // two products sends two entries.
            for (String sku : data.getProducts()) {
                JSONObject product = new JSONObject().put("sku", sku);
                productParams.put(product);
            }
            params.put("productParams", productParams);

            // device
            JSONObject device = new JSONObject();
            device.put("deviceId", deviceId);
            device.put("country", country);

            if (MRGSStringUtils.isNotEmpty(idfa))
                device.put("idfa", idfa);

            if (MRGSStringUtils.isNotEmpty(idfv))
                device.put("idfv", idfv);

            // receipt
            JSONObject transactionReceipt = new JSONObject();
            transactionReceipt.put( "signature", data.getSignature());
            transactionReceipt.put("data", data.getOriginalJson());
            params.put("device", device);
            // The receipt object is stored as a serialized string, not a nested object, so the
            // body holds JSON text inside a string field.
            params.put("transactionReceipt", transactionReceipt.toString());
            // Only a type of exactly "subs" marks the purchase as a subscription; any other type
            // sends false.
            params.put("isSubscription", data.getType().equals("subs"));
            params.put("developerPayload", data.getDeveloperPayload());

            JSONObject userParams = new JSONObject();
            userParams.put("userId", userId);
            params.put("user", userParams);
            // Integer division by 1000 drops the remainder, so 5999 becomes 5.
            params.put("createTime", data.getPurchaseTime() / 1000L);

            Request.RequestBuilder builder = new Request.RequestBuilder()
                    .url(urlBuilder.androidPaymentUrl(projectId))
                    .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, params.toString()))
                    .retry(true);

            TransferDispatcher.appendToBuffer(builder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSubscription(CustomPurchaseData data, String userId, String deviceId, String country, String idfa, String idfv, String appsflyerId) {

        try {
            //  build body
            JSONObject params = new JSONObject();
            if (appsflyerId != null) {
                params.put("appsflyerId", appsflyerId);
            }

            JSONArray productParamsArr = new JSONArray();
            // A subscription always sends exactly one product entry, taken from data.productId.
            JSONObject products = new JSONObject();
            products.put("sku", data.productId);

            productParamsArr.put(products);
            params.put("productParams", productParamsArr);

            // device
            JSONObject device = new JSONObject();
            device.put("deviceId", deviceId);
            device.put("country", country);
            if (idfa != null) {
                device.put("idfa", idfa);
            }

            if (idfv != null) {
                device.put("idfv", idfv);
            }

            // receipt
            JSONObject transactionReceipt = new JSONObject();
            transactionReceipt.put( "signature", data.transaction.signature);
            transactionReceipt.put("data", data.transaction.rawData);
            params.put("device", device);


            // user
            JSONObject userParams = new JSONObject();
            userParams.put("userId", userId);
            params.put("user", userParams);


            // params
            params.put("transactionReceipt", transactionReceipt.toString());
            // Fixed to true, unlike sendPurchase, which takes the flag from the purchase type.
            params.put("isSubscription", true);
            // Here developerPayload carries the transaction identifier.
            params.put("developerPayload", data.transaction.transactionIdentifier);
            params.put("createTime", data.transaction.transactionDate / 1000L);

            Request.RequestBuilder builder = new Request.RequestBuilder()
                    .url(urlBuilder.androidPaymentUrl(projectId))
                    .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, params.toString()))
                    .retry(true);

            TransferDispatcher.prependToBuffer(builder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void configure(final boolean mobTrackingEnabled) {
        // The body is built inside the callback passed to getOpenUDID, so the request is queued
        // only when that callback runs.
        MRGSDevice.getInstance().getOpenUDID(openUDID -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", openUDID);
                // The boolean is sent as a number: true gives 1 and false gives 0.
                jsonObject.put("mobTrackingEnabled", mobTrackingEnabled ? 1 : 0);
                jsonObject.put("appBuild", AuthStorage.getAppInfo().getApplicationBuild());
                jsonObject.put("appVersion", AuthStorage.getAppInfo().getApplicationVersion());
                jsonObject.put("libVersion", "6.27.0:11422");
                // putOpt leaves out the userId key when the current user id is null.
                jsonObject.putOpt("userId", MRGSUsers.getInstance().getCurrentUserId());

                // This request does not call retry(true), which every other method here does.
                Request.RequestBuilder builder = new Request.RequestBuilder()
                        .url(urlBuilder.configUrl(projectId))
                        .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, jsonObject.toString()));

                TransferDispatcher.appendToBuffer(builder.build());
            } catch (Exception ex) {
                MRGSLog.error("MRGServiceApi#config, exception: " + ex);
            }
        });
    }

    @Override
    public void sendMetrics(List<MetricEvent> events) {
        JSONArray body = new JSONArray();

        for (MetricEvent event : events) {
            try {
                // An event whose toJson fails is logged and dropped, and the remaining events are
                // still sent.
                body.put(event.toJson());
            } catch (JSONException e) {
                MRGSLog.error("MRGServiceApi#metrics, exception: " + e);
            }
        }

        // Nothing is queued when the list was empty or every event failed.
        if (body.length() <= 0) {
            MRGSLog.error("MRGServiceApi#metrics, wasn't sent, because events size is 0: ");
            return;
        }

        Request.RequestBuilder builder = new Request.RequestBuilder()
                .url(urlBuilder.metricsUrl(projectId))
                .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, body.toString()))
                .retry(true);

        TransferDispatcher.prependToBuffer(builder.build());
    }
}
