package games.my.mrgs.tracker;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.ApplicationInfo;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.mygames.MyGamesUtils;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Consumer;

import games.my.mrgs.CryptoUtils;

import application.AuthStorage;

import org.json.JSONException;
import org.json.JSONObject;

import deviceinfo.DeviceIds;

/**
 * Adds the shared device, session and app fields to every tracked event before it is queued.
 */
abstract class EventEnricher {
    // Adds device, session and application info to the event, then hands it to the completion.
    public static void enrich(JSONObject json,
                              Consumer<JSONObject> completion) {
        // The completion runs inside the getOpenUDID callback, so callers must not rely on the
        // event being queued when enrich returns.
        MRGSDevice.getInstance()
                .getOpenUDID(openUDID -> {
                    try {
                        // put replaces keys of the same name, so these fields overwrite any caller
                        // value under the same key.
                        json.put("deviceId", openUDID);
                        json.put("sessionId", ((ApplicationInfo) AuthStorage.getAppInfo()).getCurrentSessionId());
                        json.put("userId", MRGSUsers.getInstance().getCurrentUserId());
                        json.put("mygamesUserId", MyGamesUtils.retrieveUserId());
                        json.put("idfa", DeviceIds.getIdfa());
                        json.put("idfv", DeviceIds.getIdfv());
                        json.put("country", MRGSDevice.getInstance().getCountry());
                        json.put("language", MRGSDevice.getInstance().getLanguage());
                        json.put("appVersion", AuthStorage.getAppInfo().getApplicationVersion());
                        json.put("appBuild", AuthStorage.getAppInfo().getApplicationBuild());
                        json.put("eventTime", CryptoUtils.currentTimeSeconds());
                        json.put("systemVersion", MRGSDevice.getInstance().getSystemVersion());
                        json.put("mrgsSDKVersion", "6.27.0:11422");
                        String appsflyer = ((MRGServiceImpl) MRGService.getInstance()).getDeviceInfo();
                        // appsflyerId is left out entirely when the id is null or empty, never
                        // sent as an empty string.
                        if (MRGSStringUtils.isNotEmpty(appsflyer)) {
                            json.put("appsflyerId", appsflyer);
                        }
                        completion.accept(json);
                        return;
                    } catch (JSONException e) {
                        // On failure the completion is never called, so the event is dropped after
                        // this log line.
                        MRGSLog.error("MRGSTracker#enrich event failed, cause: " + e);
                        return;
                    }
                });

        return;
    }
}
