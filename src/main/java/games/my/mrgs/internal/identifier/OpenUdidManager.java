/*
 * Resolves one persistent device identifier and hands it to callers through callbacks. Requests
 * run on a single-thread executor and try, in order, the in-memory value, the stored value, an id
 * shared by another app, the advertising id, the vendor id, and finally a locally derived id. The
 * local id is ANDROID_ID, a MediaDrm-based id or a random UUID, or a random per-install id on
 * FACEBOOK_CLOUD. A value found after the storage step is kept in the volatile field and saved to
 * OpenUdidStorage. AdvertisingIdManager and VendorIdManager must be initialized first, otherwise
 * the callback gets null.
 */
package games.my.mrgs.internal.identifier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.MRGSThreadUtil;
import games.my.mrgs.utils.optional.Consumer;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;


public final class OpenUdidManager {
    private static final String TAG = "d";
    /**
     * Base delay for timeout retries; fetchIdWithRetry waits 3 s, 6 s and 9 s before its three
     * retries.
     */
    private static final long RETRY_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);

    private static volatile OpenUdidManager instance = null;
    private MRGSPlatform platform;
    private final OpenUdidStorage storage = new OpenUdidStorage();
    /**
     * A single worker thread runs concurrent retrieveOpenUdid requests one after another, so a
     * later request finds the id cached by an earlier one instead of resolving it again.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Limits tracking any user device ID.
     */
    boolean limitTracking = false;

    /**
     * Written on the executor thread and read by getOpenUdidAsync on the caller's thread; volatile
     * so that fast path sees the written value.
     */
    private volatile String openUdid;

    private OpenUdidManager() {
    }

    /**
     * Delivers the result by posting to the UI thread when the request came from the main thread,
     * otherwise directly on the executor thread.
     */
    private void dispatch(final Consumer<String> callback, final String openUdid, final boolean toMainThread) {
        if (toMainThread) {
            MRGSThreadUtil.invokeInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.accept(openUdid);
                }
            });
        } else {
            callback.accept(openUdid);
        }
    }

    /**
     * Returns a random UUID kept in CryptoUtils under fbid, creating and saving it on first use so
     * the same value comes back on later launches while it stays stored.
     */
    private String getOrCreateFacebookId() {
        String fbId = CryptoUtils.get("fbid", null);
        if (fbId == null) {
            fbId = UUID.randomUUID().toString();
            CryptoUtils.put("fbid", fbId);
        }
        return fbId;
    }

    /**
     * Hashes the MediaDrm device-unique property bytes into a name-based UUID, so the same
     * property always yields the same UUID string; returns null if MediaDrm throws.
     */
    private String generateMediaDrmId() {
        MediaDrm drm = null;
        try {
            final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
            drm = new MediaDrm(WIDEVINE_UUID);
            byte[] widevineId = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            UUID deviceUuid = UUID.nameUUIDFromBytes(widevineId);
            return deviceUuid.toString();
        } catch (Exception e) {
            MRGSLog.error("Couldn't generate device id with MediaDrm, cause: " + e);
        } finally {
            // The DRM object is released on both the success and the failure path.
            if (drm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    drm.release();
                } else {
                    drm.release();
                }
            }
        }
        return null;
    }


    /**
     * Never returns null: a missing ANDROID_ID becomes an empty string, which then fails the
     * length check in getOpenUdid.
     */
    private String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    public static OpenUdidManager getInstance() {
        if (instance == null) {
            synchronized (OpenUdidManager.class) {
                if (instance == null) {
                    instance = new OpenUdidManager();
                }
            }
        }
        return instance;
    }

    private void retrieveOpenUdid(final Context context, @NonNull final Consumer<String> callback) {
        // Captured before submitting, because inside the task the current thread is the executor,
        // never the main thread.
        final boolean isMainThread = MRGSThreadUtil.isMainThread();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Rechecked here because an earlier queued request may already have resolved the
                // id.
                if (openUdid != null) {
                    dispatch(callback, openUdid, isMainThread);
                    return;
                }

                String pref = storage.loadOpenUdid();

                // A missing stored value or one of the listed invalid values triggers fresh
                // resolution; otherwise the stored value is reused as is.
                if (pref == null || AdvertisingIdSource.INVALID_IDS.contains(pref)) {
                    try {
                        // First tries an id shared by another application through the openudid
                        // client; any error is logged and resolution falls through to the
                        // advertising and vendor ids.
                        openudid.OpenUdidManager client = openudid.OpenUdidManager.getInstance(context);
                        if (client.hasServices()) {
                            final String udid = client.fetchUdid();
                            if (MRGSStringUtils.isNotEmpty(udid)) {
                                MRGSLog.d(TAG + "#retrieveOpenUDID, got UDID from another application");
                                openUdid = udid;
                                storage.saveOpenUdid(openUdid);
                                dispatch(callback, openUdid, isMainThread);
                                return;
                            }
                        } else {
                            MRGSLog.d(TAG + "#retrieveOpenUDID, shared udid service is not available.");
                        }
                    } catch (Throwable error) {
                        MRGSLog.d(TAG + "#retrieveOpenUDID, get shared udid failed, cause: " + error);
                    }

                    // Both managers need init to have run, so that their sources are set; if not,
                    // nothing is resolved or saved and the callback receives null.
                    if (AdvertisingIdManager.isInitialized() && VendorIdManager.isInitialized()) {
                        // Advertising id first, then vendor id; each candidate is accepted only if
                        // non-empty and not in INVALID_IDS, otherwise the next one is tried.
                        String id = fetchIdWithRetry(context, AdvertisingIdManager.getInstance(), 0);
                        if (MRGSStringUtils.isNotEmpty(id) && !AdvertisingIdSource.INVALID_IDS.contains(id)) {
                            openUdid = id;
                            MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from advertising id: " + openUdid);
                            storage.saveOpenUdid(openUdid);
                            dispatch(callback, openUdid, isMainThread);
                        } else {
                            id = fetchIdWithRetry(context, VendorIdManager.getInstance(), 0);
                            if (MRGSStringUtils.isNotEmpty(id) && !AdvertisingIdSource.INVALID_IDS.contains(id)) {
                                openUdid = id;
                                MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from vendor id: " + openUdid);
                                storage.saveOpenUdid(openUdid);
                                dispatch(callback, openUdid, isMainThread);
                            } else {
                                // Last resort is the locally derived id, which resolveId always
                                // fills and which is also persisted.
                                openUdid = resolveId(context);
                                storage.saveOpenUdid(openUdid);
                                MRGSLog.d(TAG + "#retrieveOpenUDID, was set from device id: " + openUdid);
                                dispatch(callback, openUdid, isMainThread);
                            }
                        }
                    } else {
                        MRGSLog.error(TAG + "#retrieveOpenUDID, return null, because MRGService wasn't initialized");
                        dispatch(callback, null, isMainThread);
                    }

                } else {
                    // A restored value is cached in memory but not written back, because it
                    // already comes from storage.
                    openUdid = pref;
                    MRGSLog.d(TAG + "#retrieveOpenUDID, was restored from storage: " + openUdid);
                    dispatch(callback, openUdid, isMainThread);
                }
            }
        });
    }

    @NonNull
    String resolveId(Context context) {
        String id;
        if (platform == MRGSPlatform.FACEBOOK_CLOUD) {
            id = getOrCreateFacebookId();
        } else {
            id = getOpenUdid(context);
        }
        return id;
    }

    @SuppressLint("HardwareIds")
    public String getOpenUdid(Context context) {
        // A value already saved under OpenUdid in CryptoUtils wins, so the derived id stays the
        // same on later calls.
        String openUdid = CryptoUtils.get("OpenUdid", null);
        if (MRGSStringUtils.isNotEmpty(openUdid)) {
            return openUdid;
        }

        // ANDROID_ID is used only when tracking is not limited, the value is at least 15
        // characters long and it differs from one specific rejected value.
        if (!limitTracking) {
            String androidId = getAndroidId(context);
            if (!androidId.equals("9774d56d682e549c") && androidId.length() >= 15) {
                openUdid = androidId;
            }
        }

        // When ANDROID_ID was skipped or rejected, the MediaDrm id is tried, and if that also
        // fails a random UUID is used, which stays stable only because it is saved below.
        if (MRGSStringUtils.isEmpty(openUdid)) {
            openUdid = generateMediaDrmId();
        }

        if (MRGSStringUtils.isEmpty(openUdid)) {
            openUdid = UUID.randomUUID().toString();
        }

        CryptoUtils.put("OpenUdid", openUdid);
        return openUdid;
    }

    /**
     * Retrieves the OpenUDID,
     * this method should be called in an async thread, but can be called from main
     * thread without issue, in this case the callback will be executed in the main thread.
     *
     * @param context Android context
     * @param callback called with the desired OpenUDID as argument or with null if it was not retrieved. If called from the main thread, the result will be provided also in the main thread.
     */
    public void getOpenUdidAsync(final Context context, final Consumer<String> callback) {
        // A cached id is delivered synchronously on the caller's thread without going through the
        // executor.
        if (openUdid != null) {
            callback.accept(openUdid);
        } else {
            retrieveOpenUdid(context, callback);
        }
    }

    /**
     * @param limitTracking set true to never read the ANDROID_ID from the system.
     */
    public void setLimitTracking(boolean limitTracking) {
        this.limitTracking = limitTracking;
    }

    public void setPlatform(MRGSPlatform platform) {
        this.platform = platform;
    }

    /**
     * Returns the id from fetchInfo, retrying only on TimeoutException: retryCount 0 waits 3 s and
     * retries with 1, then 6 s, then 9 s, and at retryCount 3 it logs and gives up with null.
     * Other exceptions and a NoClassDefFoundError from a missing dependency are logged and also
     * give null.
     */
    String fetchIdWithRetry(Context context, AdvertisingIdSource source, int retryCount) {
        final String simpleName = source.getClass().getSimpleName();
        try {
            return source.fetchInfo(context).getId();
        } catch (TimeoutException e) {
            if (retryCount < 3) {
                MRGSThreadUtil.sleepSilently(RETRY_DELAY_MILLIS * (retryCount + 1));
                return fetchIdWithRetry(context, source, retryCount + 1);
            } else {
                MRGSLog.error(simpleName + " Couldn't retrieve id, because of timeout", e);
            }
        } catch (Exception exception) {
            MRGSLog.error(simpleName + " Couldn't retrieve id", exception);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            MRGSLog.error(simpleName + " don't have dependencies", noClassDefFoundError);
        }
        return null;
    }
}
