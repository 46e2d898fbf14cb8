/*
 * Runs the support widget screen: it finds an authorization code and turns it into a URL that the
 * view loads. `start` takes the code straight from the config when one is set. Otherwise it
 * resolves a user id, theme and merged credential maps, waits for the device's open UDID, and asks
 * `requestFactory` for a login request. The presenter is itself the `AuthCallback` for that
 * request, so the result comes back through `onLoginReceived` or `onFailure`. `detach` and the
 * UDID callback share this object's monitor, so a detached presenter never starts a request; every
 * error path logs, tells the view and closes it.
 */
package games.my.mrgs.support.internal.ui.support.v2;

import supportauth.AuthCallback;
import auth.AuthResult;
import supportauth.CancellableRequest;
import tickets.MessageFormatter;
import supportlogin.LoginData;
import supportrequest.RequestFactory;
import supporttheme.ThemeResolver;
import application.AuthStorage;
import credentials.CredentialsProvider;

import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig;
import games.my.mrgs.support.MRGSMyGamesSupportWidgetPage;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyGamesSupportWidgetPresenter implements SupportPresenter, AuthCallback {
    private static final String LOG_TAG = "l";

    /**
     * Turns an auth code, page path and OS name and version into the URL handed to the view.
     */
    private final MessageFormatter messageFormatter;
    private final RequestFactory requestFactory;
    @NonNull
    private final MRGSMyGamesSupportWidgetConfig config;
    @NonNull
    private final MRGSDevice device;
    @NonNull
    private final CredentialsProvider credentialsProvider;

    /**
     * Null once `detach` has run; every use checks for null so that late callbacks do nothing to a
     * closed screen.
     */
    @Nullable
    private SupportView view;
    /**
     * Holds the in-flight login request so `detach` can dispose it; it is written only while
     * holding the presenter's monitor.
     */
    @Nullable
    private CancellableRequest subscription;

    /**
     * Private, so `create` is the only way in; the new presenter registers itself with the view
     * and hands the view the `ResultReceiver`.
     */
    private MyGamesSupportWidgetPresenter(@NonNull SupportView view,
                                          @NonNull MessageFormatter messageFormatter,
                                          @NonNull RequestFactory requestFactory,
                                          @NonNull MRGSMyGamesSupportWidgetConfig config,
                                          @NonNull MRGSDevice device,
                                          @NonNull CredentialsProvider credentialsProvider,
                                          @NonNull ResultReceiver callback) {
        this.view = view;
        this.messageFormatter = messageFormatter;
        this.requestFactory = requestFactory;
        this.config = config;
        this.device = device;
        this.credentialsProvider = credentialsProvider;

        view.setPresenter(this);
        this.view.setCallback(callback);
    }

    /**
     * After `detach` only the log line happens, because the view is null.
     */
    private void reportError(@NonNull String error) {
        MRGSLog.error(LOG_TAG + " " + error);

        if (view != null) {
            view.onError(error);
            view.finish();
        }
    }

    /**
     * Merges credential maps from the provider with those in the config; the `HashSet` drops equal
     * maps, so a provider holding A and a config holding A and B give two entries, in no fixed
     * order.
     */
    @NonNull
    private List collectCredentialMaps() {
        Set credMaps = new HashSet<>((Collection) credentialsProvider.get());

        // Null entries in the config are skipped; each credential is converted to its map form
        // before it is added.
        for (MRGSMyGamesSupport.Credential credential : config.getCredentials()) {
            if (credential != null) {
                credMaps.add(credential.toMRGSMap());
            }
        }

        return new ArrayList<>(credMaps);
    }

    /**
     * A theme set explicitly in the config wins; only `SYSTEM` is resolved against the app
     * context.
     */
    @NonNull
    private MRGSMyGamesSupport.WidgetTheme resolveTheme() {
        MRGSMyGamesSupport.WidgetTheme theme = config.getTheme();
        if (theme != MRGSMyGamesSupport.WidgetTheme.SYSTEM) {
            return theme;
        }

        return ThemeResolver.resolve(MRGService.getAppContext());
    }

    @NonNull
    public static SupportPresenter create(@NonNull SupportView view,
                                          @NonNull MessageFormatter messageFormatter,
                                          @NonNull RequestFactory requestFactory,
                                          @NonNull MRGSMyGamesSupportWidgetConfig config,
                                          @NonNull MRGSDevice device,
                                          @NonNull CredentialsProvider credentialsProvider,
                                          @NonNull ResultReceiver callback) {
        return new MyGamesSupportWidgetPresenter(
                view,
                messageFormatter,
                requestFactory,
                config,
                device,
                credentialsProvider,
                callback
        );
    }

    /**
     * Both the `start` shortcut and a successful login end here; the URL is built even after
     * `detach` but is never loaded.
     */
    private void requestAuthorization(@NonNull String code) {
        String systemName = device.getSystemName();
        String systemVersion = device.getSystemVersion();
        MRGSMyGamesSupportWidgetPage page = config.getPage();
        String url = messageFormatter.format(code, page.getPath(), systemName, systemVersion);

        if (view != null) {
            view.loadUrl(url);
        }
    }

    @Override
    public void onLoginReceived(@NonNull AuthResult response) {
        // The result's data is cast to `LoginData`, so any other data type would throw here.
        LoginData login = (LoginData) response.getData();
        // A missing login or an empty code goes down the error path, which closes the view.
        if (login == null) {
            reportError("Login is null");
            return;
        }

        if (MRGSStringUtils.isEmpty(login.getCode())) {
            reportError("Login code is empty");
            return;
        }

        requestAuthorization(login.getCode());
    }

    /**
     * Must run after `create`; it returns early on any error, so no request is made when no user
     * id can be found.
     */
    @Override
    public void start() {
        MRGSLog.function();

        // A preset auth code skips the whole login request, including the user id check.
        if (MRGSStringUtils.isNotEmpty(config.getAuthCode())) {
            requestAuthorization(config.getAuthCode());
            return;
        }

        final String accessToken = AuthStorage.getInstance().getAccessToken();
        final MRGSMyGamesSupport instance = MRGSMyGamesSupport.getInstance();
        final String userId;

        // A custom user id set on the support instance takes priority over the current MRGS user
        // id.
        if (MRGSStringUtils.isNotEmpty(instance.getCustomUserId())) {
            userId = instance.getCustomUserId();
        } else {
            userId = MRGSUsers.getInstance().getCurrentUserId();
        }

        if (MRGSStringUtils.isEmpty(userId)) {
            final String error = "userId cannot be null or empty";
            // Records a metric for the missing user id before the view is closed.
            MRGSMetrics.addMetric(-18, 0, 0, 2);
            reportError(error);
            return;
        }

        // Theme and credentials are computed on the calling thread and captured by the callback
        // below.
        MRGSMyGamesSupport.WidgetTheme theme = resolveTheme();
        List credentials = collectCredentialMaps();

        // The open UDID arrives through a callback that may fire after `detach`, so the request is
        // created only inside the lock and only while the view is still set.
        MRGSDevice.getInstance().getOpenUDID((String openUdid) -> {
            synchronized (MyGamesSupportWidgetPresenter.this) {
                if (view == null) {
                    return;
                }
                // The presenter itself is passed as the callback, which routes the outcome back to
                // `onLoginReceived` or `onFailure`.
                subscription = requestFactory.createRequest(
                        accessToken,
                        userId,
                        openUdid,
                        theme,
                        credentials,
                        MyGamesSupportWidgetPresenter.this
                );
            }
        });
    }

    @NonNull
    @Override
    public MRGSMyGamesSupportWidgetConfig getConfig() {
        return config;
    }

    @Override
    public void detach() {
        // Uses the same monitor as the UDID callback, so once this block ends no new request can
        // be stored and any existing one is disposed.
        synchronized (this) {
            view = null;
            if (subscription != null) {
                subscription.dispose();
                subscription = null;
            }
        }
    }

    @Override
    public void onFailure(@NonNull Throwable throwable) {
        // A throwable with no message is reported as "unknown", so the view always gets a non-null
        // text.
        String error = throwable.getMessage();
        if (error == null) {
            error = "unknown";
        }
        reportError(error);
    }
}
