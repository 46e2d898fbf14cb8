/*
 * Reads the device advertising ID from Google Play services, using the current Unity activity as
 * the context, and returns it as a small JSON string with a numeric status code. Each failure type
 * from the lookup is mapped to its own code, so the caller can always parse a result.
 */
package com.dalravia.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class GoogleAdvertisingIdUtil {

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_AD_TRACKING_LIMITED = 101;

    public static final int STATUS_GMS_CONNECTION_FAILURE = 201;
    public static final int STATUS_GMS_NOT_INSTALLED = 202;
    public static final int STATUS_GMS_RECOVERABLE_ERROR = 203;
    public static final int STATUS_GMS_WRONG_THREAD= 204;

    /*
     * Put all together into JSON
     */
    public static String retrieveAdvertisingIdSummary() {

        String advertisingId = "";
        // Starts at the wrong-thread code because the IllegalStateException branch, thrown when
        // the lookup runs on the main thread, assigns nothing and leaves this value.
        int statusCode = STATUS_GMS_WRONG_THREAD;

        try {
            final AdvertisingIdClient.Info adInfo = retrieveAdvertisingIdClientInfo();
            advertisingId = adInfo.getId();

            // With tracking limited the ID is still reported, only the status changes to 101.
            if (adInfo.isLimitAdTrackingEnabled()) {
                statusCode = STATUS_AD_TRACKING_LIMITED;
            } else {
                statusCode = STATUS_OK;
            }

        } catch (IOException exception) {
            statusCode = STATUS_GMS_CONNECTION_FAILURE;
        } catch (GooglePlayServicesNotAvailableException notAvailableException) {
            statusCode = STATUS_GMS_NOT_INSTALLED;
        } catch (GooglePlayServicesRepairableException repairableException) {
            statusCode = STATUS_GMS_RECOVERABLE_ERROR;
        } catch (IllegalStateException ignored) {
            // 204
        }

        // Built by hand without escaping, so a failed lookup gives
        // {"advertisingId":"","statusCode":202}; String.valueOf turns a null ID into the text
        // null.
        return "{\"advertisingId\":\"" + String.valueOf(advertisingId) + "\"," +
                "\"statusCode\":" + String.valueOf(statusCode) + "}";
    }

    /*
     * Calls "com.google.android.gms.ads.identifier.AdvertisingIdClient" to retrieve Info
     */
    private static AdvertisingIdClient.Info retrieveAdvertisingIdClientInfo()
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Unity main Activity
        final Context context = UnityPlayer.currentActivity;
        // Blocks while binding to Play services, so the caller must not be on the main thread.
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return adInfo;
    }
}
