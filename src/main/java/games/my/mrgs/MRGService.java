package games.my.mrgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.utils.optional.Consumer;

import java.util.List;

import params.ExtraParam;

import org.json.JSONException;

@SuppressWarnings("unused")
public abstract class MRGService {
    /**
     * The double-checked locking in getInstance needs volatile, so that MRGServiceImpl is fully
     * constructed before other threads see it.
     */
    private static volatile MRGService instance;

    /**
     * Returns context associated with the current session of {@link MRGService}.
     */
    public static android.content.Context getAppContext() {
        // The cast holds because getInstance only ever stores an MRGServiceImpl. It also creates
        // the instance if this is the first call.
        return ((MRGServiceImpl) getInstance()).getContext();
    }

    /**
     * Returns singleton object of the {@link MRGService}.
     */
    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static MRGService getInstance() {
        // Reads the field once, so the common case returns without taking the lock.
        MRGService local = instance;

        if (local == null) {
            synchronized (MRGService.class) {
                // Re-reads under the lock, so that two threads racing past the first check share
                // one instance.
                local = instance;
                if (local == null) {
                    instance = local = new MRGServiceImpl();
                }
            }
        }

        return local;
    }


    /**
     * @hide
     */
    public static void mmCookieSend(String[] args) {
        ((MRGServiceImpl) getInstance()).sendCookies(args);
    }

    /**
     * Call this method from the Activity's method of the same name.
     */
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        ((MRGServiceImpl) getInstance()).dispatchActivityResult(activity, requestCode, resultCode, data);
    }


    /**
     * Configures and enables functionality in MRGService using string parameters.
     *
     * @param context     The calling {@link Context}
     * @param appId       MRGS application id
     * @param appSecret   MRGS application secret
     *
     * @throws JSONException if the parameters cannot be processed.
     */
    @SuppressWarnings("JavaDoc")
    public static void service(@NonNull android.content.Context context, @NonNull String appId, @NonNull String appSecret)
            throws JSONException {
        // Same as the four-argument string overload with no server data delegate.
        service(context, appId, appSecret, null);
    }

    /**
     * Configures and enables functionality in MRGService using string parameters.
     *
     * @param context           The calling {@link Context}
     * @param appId             MRGS application id
     * @param appSecret         MRGS application secret
     * @param delegate          This optional callback will be called on downloading server data.
     *
     * @throws JSONException if the parameters cannot be processed.
     */
    @SuppressWarnings("JavaDoc")
    public static void service(@NonNull android.content.Context context, @NonNull String appId, @NonNull String appSecret, @Nullable MRGSServerData.MRGSServerDataDelegate delegate)
            throws JSONException {
        // Calls the static MRGServiceImpl.service directly, not through getInstance.
        MRGServiceImpl.service(context, appId, appSecret, delegate);
    }

    /**
     * Configures and enables functionality in MRGService.
     *
     * @param context     The calling {@link Context}
     * @param initializer MRGS service initializer
     *
     * @throws JSONException if the parameters cannot be processed.
     */
    public static void service(@NonNull android.content.Context context, @NonNull MRGServiceParams initializer) throws JSONException {
        // Chains to the three-argument overload with no extra parameters, which then adds a null
        // delegate.
        service(context, initializer, null);
    }

    /**
     * Configures and enables functionality in MRGService.
     *
     * @param context     The calling {@link Context}
     * @param initializer MRGS service initializer
     * @param callbacks   Optional list of extra parameters
     *
     * @throws JSONException if the parameters cannot be processed.
     */
    public static void service(@NonNull android.content.Context context, @NonNull MRGServiceParams initializer, @Nullable List<ExtraParam> callbacks) throws JSONException {
        // Chains to the full overload with a null delegate.
        service(context, initializer, callbacks, null);
    }

    /**
     * Configures and enables functionality in MRGService.
     *
     * @param context           The calling {@link Context}
     * @param initializer       MRGS service initializer
     * @param callbacks         Optional list of extra parameters
     * @param delegate          This optional callback will be called on downloading server data.
     *
     * @throws JSONException if the parameters cannot be processed.
     */
    public static void service(@NonNull android.content.Context context, @NonNull MRGServiceParams initializer,
                               @Nullable List<ExtraParam> callbacks, @Nullable MRGSServerData.MRGSServerDataDelegate delegate) throws JSONException {
        // All MRGServiceParams overloads end here, so any change to configuration handling applies
        // to each of them.
        MRGServiceImpl.service(context, initializer, callbacks, delegate);
    }

    /**
     * Returns the current time on the server.
     *
     * @return server time
     */
    public abstract int getServerTime();

    public abstract void checkIntegration();

    /**
     * The listener may be null.
     */
    public abstract void checkIntegration(@Nullable Consumer<MRGSIntegrationCheckResult> listener);

    public abstract boolean isInitialized();

    /**
     * Accepts null.
     */
    public abstract void setHost(@Nullable String host);

    /**
     * Indicates debuggable build type.
     */
    public abstract boolean isDebuggable();

    /**
     * Indicates test device.
     */
    public abstract boolean isTestDevice();

    /**
     * Indicates that crash report enabled.
     */
    public abstract boolean isCrashReportEnabled();

    public abstract boolean isAppActive();

    /**
     * May be null, as the annotation allows.
     */
    @Nullable
    public abstract Activity getCurrentActivity();
}
